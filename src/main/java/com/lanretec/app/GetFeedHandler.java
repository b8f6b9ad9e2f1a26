/*
 * Applies a get_feed reply. loadFlyers refills the held list and the id table from the array, the
 * raw array is saved, the listeners are refreshed, and the result goes to the optional callback.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;

/**
 * get_feed: the app's flyers, newest first, replace the ones held and stored (FLYERS).
 */
class GetFeedHandler implements ResponseListener {
	final AppDataManager owner;
	final ResultCallback callback;

	GetFeedHandler(AppDataManager owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			JsonArray flyers = reply.getList("flyers");
			owner.loadFlyers(owner.flyers, owner.flyersById, flyers);
			// Saved only on success, so a failed fetch leaves the stored flyers as they were.
			owner.saveSetting("FLYERS", flyers);
			owner.refreshListeners();
		}
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
