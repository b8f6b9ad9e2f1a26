/*
 * Handles the server's reply to a change of the Facebook polling setting: on a non-zero result it
 * undoes the change already made in the app details and saves them again, and then it passes the
 * result to the optional callback.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * set_fb_polling: setFbPolling stored the new value before sending; when the server did not take
 * it, the old value is put back (APP_DETAILS).
 */
class FbPollingHandler implements ResponseListener {
	final AppDataManager owner;
	final ResultCallback callback;
	final boolean polling;

	FbPollingHandler(AppDataManager owner, ResultCallback callback, boolean polling) {
		this.owner = owner;
		this.callback = callback;
		this.polling = polling;
	}

	public void onResponse(int result, JsonObject reply) {
		if (result != 0) {
			// setFbPolling has already applied polling, so its negation is the value held before
			// the request; the save that follows keeps the stored record in step with it.
			owner.appDetails.setFbPolling(!polling);
			owner.saveSetting("APP_DETAILS", owner.appDetails.record);
		}
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
