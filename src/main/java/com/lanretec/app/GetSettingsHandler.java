/*
 * Copies the remote settings named in KEYS from the get_settings reply into FeatureFlags and
 * writes them to disk with a single save. The whole settings object is kept on the data manager as
 * extras.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * get_settings, the first request of each start: stores the remote settings the app reads into
 * FeatureFlags and keeps the whole set as the extras.
 */
class GetSettingsHandler implements ResponseListener {
	/** The settings that only the server gives. */
	static final String[] KEYS = {"FB_APPLICATION", "TW_APPLICATION", "FB_WRITE_PERMISSIONS", "FB_CUST_READ_PERMISSIONS",
			"FB_CUST_WRITE_PERMISSIONS", "WITHDRAWAL_ALLOWED_TYPES", "WITHDRAWAL_ALLOWED_TYPES_TITLES",
			"WITHDRAWAL_ALLOWED_TYPES_DESCS", "REVENUES_FIRST_YEAR", "REVENUES_MAX_YEARS", "LOGO_WIDTH", "LOGO_HEIGHT",
			"COVER_WIDTH", "COVER_HEIGHT", "IS_APP_MARKETING_DUMMY"};

	final AppDataManager owner;
	final ResultCallback callback;

	GetSettingsHandler(AppDataManager owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			JsonObject settings = reply.getObject("settings");
			for (int i = 0; i < KEYS.length; i++) {
				// Only keys present in the reply are written; an absent key keeps its saved or
				// default value and is not removed.
				if (settings.has(KEYS[i])) {
					FeatureFlags.putString(KEYS[i], settings.getString(KEYS[i]));
				}
			}
			// One save after the loop writes all the new values together.
			FeatureFlags.save();
			// extras holds every key in the reply, including keys that are not in KEYS.
			owner.extras = settings;
		}
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
