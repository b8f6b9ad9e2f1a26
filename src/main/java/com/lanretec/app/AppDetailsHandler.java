/*
 * On a good answer, replaces the app record and saves it, sets the text direction from the app's
 * language, marks the manager initialized and refreshes the listeners. The callback is always told
 * the result.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * get_app_details: takes the server's app record (APP_DETAILS) unless local edits wait to be sent.
 * once is false for the details poll (PromoPollTask), which is scheduled again until the app is
 * launched.
 */
class AppDetailsHandler implements ResponseListener {
	final AppDataManager owner;
	final boolean once;
	final ResultCallback callback;

	AppDetailsHandler(AppDataManager owner, boolean once, ResultCallback callback) {
		this.owner = owner;
		this.once = once;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		// While local edits wait to be sent, the server's copy is ignored so those edits are not
		// overwritten.
		if (result == 0 && !owner.appEdited) {
			// The record is replaced inside the same AppDetails, which views hold on to.
			owner.appDetails.record = reply.getObject("app");
			owner.saveSetting("APP_DETAILS", owner.appDetails.record);
			owner.isRightToLeft = owner.isRtlLanguage(owner.appDetails.getLanguage());
			owner.initialized = true;
			owner.refreshListeners();
		}
		// The poll is scheduled again after a failed request too, so polling goes on until the
		// stored status reaches 3.
		if (!once && owner.appDetails.getStatus() != 3) {
			owner.promoPoller.schedule(owner.pollIntervalMs);
		}
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
