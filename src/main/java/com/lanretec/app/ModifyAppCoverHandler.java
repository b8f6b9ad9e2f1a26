/*
 * Handles the reply to the cover upload of a modify-app sequence. It writes the new cover into the
 * shared app record and then hands off to ModifyAppHandler.finish, which tracks the three parts.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * modify_app_cover, part 1 of modifyApp: the uploaded cover's URL replaces the local path.
 */
class ModifyAppCoverHandler implements ResponseListener {
	final AppDataManager owner;
	final boolean[] done;
	final ResultCallback callback;

	ModifyAppCoverHandler(AppDataManager owner, boolean[] done, ResultCallback callback) {
		this.owner = owner;
		this.done = done;
		this.callback = owner.wrapCallback(callback);
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			// The record changes only on success, so a failed upload leaves the old cover value in
			// place.
			owner.appDetails.record.put("cover", reply.getString("cover"));
		}
		// finish also runs on failure, so the callback hears the error and slot 1 stays false.
		ModifyAppHandler.finish(owner, done, 1, result, callback);
	}
}
