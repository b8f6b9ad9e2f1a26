/*
 * Stores whether the room's notifications are on, from a get_public_notif or get_private_notif
 * reply, and reports the result to the optional callback.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * get_public_notif and get_private_notif: whether the room's notifications are on for this user
 * (AppDataManager.notifEnabled).
 */
class GetNotifHandler implements ResponseListener {
	final AppDataManager owner;
	final ResultCallback callback;

	GetNotifHandler(AppDataManager owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			// A reply without enabled counts as on, the default given here.
			owner.notifEnabled = reply.getBoolean("enabled", true);
		}
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
