/*
 * Records the room notification state that the server returns for one of the four enable or
 * disable commands, then passes the result on.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * enable_/disable_public_notif and _private_notif: the server turns the room's notifications on or
 * off for this user (AppDataManager.notifEnabled).
 */
class NotifSettingHandler implements ResponseListener {
	final AppDataManager owner;
	final ResultCallback callback;

	NotifSettingHandler(AppDataManager owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			// A reply without enabled counts as true, and a failed command leaves notifEnabled
			// unchanged.
			owner.notifEnabled = reply.getBoolean("enabled", true);
		}
		// A null callback is allowed here.
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
