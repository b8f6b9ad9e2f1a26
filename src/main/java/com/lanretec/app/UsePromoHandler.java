/*
 * On success it copies subscription_status (0 when absent) and subscription_info from the reply's
 * app object into the cached app record. It then saves the record as APP_DETAILS and refreshes the
 * listeners; the other fields of the record are kept. A non-null callback hears every result.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * use_promo: the app takes the subscription the promo code gave it, a trial or a full one
 * (APP_DETAILS).
 */
class UsePromoHandler implements ResponseListener {
	final AppDataManager owner;
	final ResultCallback callback;

	UsePromoHandler(AppDataManager owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			JsonObject app = reply.getObject("app");
			owner.appDetails.record.put("subscription_status", app.getInt("subscription_status", 0));
			owner.appDetails.record.put("subscription_info", app.getObject("subscription_info"));
			owner.saveSetting("APP_DETAILS", owner.appDetails.record);
			owner.refreshListeners();
		}
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
