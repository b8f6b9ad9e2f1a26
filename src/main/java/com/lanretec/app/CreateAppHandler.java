/*
 * Ends the app creation or choice request. A failure only reaches the callback. On success the
 * app's id, edited flag and details are stored, the base request is rebuilt and everything is
 * refreshed, and the callback hears the end of that refresh instead.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * create_app, also the choice of an app the admin already has: the app becomes this device's app
 * (APP_ID, APP_DETAILS), the common request fields are made again with its id, and everything is
 * fetched for it; the callback hears the end of that.
 */
class CreateAppHandler implements ResponseListener {
	final AppDataManager owner;
	final String pageId;
	final ResultCallback callback;

	CreateAppHandler(AppDataManager owner, String pageId, ResultCallback callback) {
		this.owner = owner;
		this.pageId = pageId;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		// A failure leaves appId and the stored settings untouched.
		if (result != 0) {
			if (callback != null) {
				callback.onResult(result);
			}
			return;
		}
		JsonObject app = reply.getObject("app");
		// The reply's app_id is used, and pageId only when the reply has none.
		owner.appId = app.getString("app_id", pageId);
		FeatureFlags.putString("APP_ID", owner.appId);
		owner.appEdited = false;
		FeatureFlags.putBoolean("IS_APP_EDITED", false);
		owner.appDetails = new AppDetails(owner, app);
		// The text direction follows the new app's language.
		owner.isRightToLeft = owner.isRtlLanguage(owner.appDetails.getLanguage());
		owner.saveSetting("APP_DETAILS", app);
		// Comes after appId is set, because the common request fields carry the app's id;
		// refreshAll runs last so its requests use them.
		owner.createBaseRequest();
		owner.refreshListeners();
		owner.refreshAll(callback);
	}
}
