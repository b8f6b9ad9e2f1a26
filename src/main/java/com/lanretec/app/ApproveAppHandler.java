/*
 * On success, copies the status and subscription status from the server's app into the stored
 * record, saves it and refreshes the listeners. The callback always hears the result.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * approve_app, the app's publishing: the app takes the status the server gave it (APP_DETAILS), 3
 * once it is launched, and its subscription status (a subscription paid just before).
 */
class ApproveAppHandler implements ResponseListener {
	final AppDataManager owner;
	final ResultCallback callback;

	ApproveAppHandler(AppDataManager owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			// Only these two fields are copied, so the rest of the local record stays as it is; a
			// field missing from the answer is stored as 0.
			owner.appDetails.record.put("status", reply.getObject("app").getInt("status", 0));
			owner.appDetails.record.put("subscription_status", reply.getObject("app").getInt("subscription_status", 0));
			owner.saveSetting("APP_DETAILS", owner.appDetails.record);
			owner.refreshListeners();
		}
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
