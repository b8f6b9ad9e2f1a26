/*
 * On success it sets the new e-mail both on the owner's field and in FeatureFlags under EMAIL,
 * then saves. Nothing changes on a failure, and a non-null callback hears every result.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * update_email: keeps the admin's new e-mail (EMAIL) once the server has it.
 */
class UpdateEmailHandler implements ResponseListener {
	final AppDataManager owner;
	final String email;
	final ResultCallback callback;

	UpdateEmailHandler(AppDataManager owner, String email, ResultCallback callback) {
		this.owner = owner;
		this.email = email;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			owner.email = email;
			FeatureFlags.putString("EMAIL", email);
			FeatureFlags.save();
		}
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
