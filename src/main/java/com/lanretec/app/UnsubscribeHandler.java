/*
 * On result 0 it sets status and subscription_status to 0 in the cached app record, saves the
 * record under APP_DETAILS and refreshes the listeners. A non-null callback hears every result,
 * after that local update.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * unsubscribe: the app is out of the store and without a subscription (status and
 * subscription_status 0 in APP_DETAILS), as the server now has it.
 */
class UnsubscribeHandler implements ResponseListener {
	final AppDataManager owner;
	final ResultCallback callback;

	UnsubscribeHandler(AppDataManager owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			owner.appDetails.record.put("status", 0);
			owner.appDetails.record.put("subscription_status", 0);
			owner.saveSetting("APP_DETAILS", owner.appDetails.record);
			owner.refreshListeners();
		}
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
