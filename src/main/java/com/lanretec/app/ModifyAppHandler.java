/*
 * The three modify-app handlers share one done array and all end in finish. finish is the only
 * place that clears the edited flag and persists the record, so the order in which the three
 * replies arrive does not matter.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * modify_app, the last of the up to three requests of AppDataManager.modifyApp (picture, cover,
 * details; done says which succeeded): the branches come back with the ids the server gave new
 * ones. When all three are done the local edits count as sent (IS_APP_EDITED false, APP_DETAILS
 * stored). The callback is answered once, with the first failure or with 0 at the end.
 */
class ModifyAppHandler implements ResponseListener {
	final AppDataManager owner;
	final boolean[] done;
	final ResultCallback callback;

	ModifyAppHandler(AppDataManager owner, boolean[] done, ResultCallback callback) {
		this.owner = owner;
		this.done = done;
		this.callback = owner.wrapCallback(callback);
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			// The branches list is read from the nested app object of the reply, not from its top
			// level.
			owner.appDetails.record.put("branches", reply.getObject("app").getList("branches"));
		}
		finish(owner, done, 2, result, callback);
	}

	/** Marks the part done after a success, and ends the edits when all three parts are. */
	static void finish(AppDataManager owner, boolean[] done, int part, int result, ResultCallback callback) {
		if (result == 0) {
			// done is the array shared by one modifyApp call's handlers, so slots that the other
			// parts set persist here.
			done[part] = true;
			// The edits close only when every slot is true. For example, if the picture and
			// details succeed but the cover fails, done is true, false, true and the edits stay
			// pending.
			if (done[0] && done[1] && done[2]) {
				owner.appEdited = false;
				FeatureFlags.putBoolean("IS_APP_EDITED", false);
				owner.saveSetting("APP_DETAILS", owner.appDetails.record);
				owner.refreshListeners();
			}
		}
		// This is reached for every part, success or failure, whenever the callback is not null.
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
