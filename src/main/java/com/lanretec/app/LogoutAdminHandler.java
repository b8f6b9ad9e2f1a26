/*
 * Passes the logout_admin result straight to the optional callback. It changes no state itself, so
 * the callback alone decides what a failure means.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * logout_admin: the server forgets this device for the admin; the callback clears the session.
 */
class LogoutAdminHandler implements ResponseListener {
	final AppDataManager owner;
	final ResultCallback callback;

	LogoutAdminHandler(AppDataManager owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
