/*
 * Loads the flyers of a page feed into the owner's flyer collections and then notifies the owner's
 * listeners.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * get_page_feed, screenshot mode's feed of a page: shown, but not stored as the app's own feed.
 */
class PageFeedHandler implements ResponseListener {
	final AppDataManager owner;
	final ResultCallback callback;

	PageFeedHandler(AppDataManager owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			// Fills owner.flyers and flyersById from the reply; unlike the app's feed, no setting
			// is saved.
			owner.loadFlyers(owner.flyers, owner.flyersById, reply.getList("flyers"));
			owner.refreshListeners();
		}
		// A null callback is allowed here.
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
