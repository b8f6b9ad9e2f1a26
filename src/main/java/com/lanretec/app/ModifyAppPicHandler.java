/*
 * Handles the reply to the logo upload of a modify-app sequence. It stores the new picture in the
 * shared app record, then lets ModifyAppHandler.finish mark slot 0.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * modify_app_pic, part 0 of modifyApp: the uploaded logo's URL replaces the local path.
 */
class ModifyAppPicHandler implements ResponseListener {
	final AppDataManager owner;
	final boolean[] done;
	final ResultCallback callback;

	ModifyAppPicHandler(AppDataManager owner, boolean[] done, ResultCallback callback) {
		this.owner = owner;
		this.done = done;
		this.callback = owner.wrapCallback(callback);
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			// Only a successful reply changes pic; on failure the value stays as it was.
			owner.appDetails.record.put("pic", reply.getString("pic"));
		}
		// Reached on failure too, so the callback hears the error code while slot 0 stays false.
		ModifyAppHandler.finish(owner, done, 0, result, callback);
	}
}
