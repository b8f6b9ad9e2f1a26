/*
 * On success it stores the payout type and a copy of the sent data, with the server's title added,
 * in the cached app record. It then saves APP_DETAILS and refreshes the listeners. A non-null
 * callback hears every result.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * update_withdrawal_settings: the app's payout account becomes the one sent, with the display
 * title the server made for it (APP_DETAILS).
 */
class WithdrawalSettingsHandler implements ResponseListener {
	final AppDataManager owner;
	final int type;
	final JsonObject data;
	final ResultCallback callback;

	WithdrawalSettingsHandler(AppDataManager owner, int type, JsonObject data, ResultCallback callback) {
		this.owner = owner;
		this.type = type;
		this.data = data;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			// The copy leaves the caller's data object without the title.
			JsonObject details = (JsonObject) data.copy();
			// The reply must carry app.withdrawal_details; only its title is taken, and the other
			// fields come from what was sent.
			details.put("title", reply.getObject("app").getObject("withdrawal_details").getString("title"));
			owner.appDetails.record.put("withdrawal_type", type);
			owner.appDetails.record.put("withdrawal_details", details);
			owner.saveSetting("APP_DETAILS", owner.appDetails.record);
			owner.refreshListeners();
		}
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
