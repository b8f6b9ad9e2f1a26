/*
 * Undoes Flyer.like when the server returns non-zero: clears the saved like, lowers the count by
 * one and refreshes listeners.
 */
package com.lanretec.app;

class LikeFlyerCallback implements ResultCallback {
	final Flyer flyer;

	LikeFlyerCallback(Flyer flyer) {
		this.flyer = flyer;
	}
	
	@Override
	public void onResult(int result) {
		if (result != 0) {
			flyer.app.likedFlyers.remove(flyer.getId());
			flyer.app.saveSetting("LIKED_FLYERS", flyer.app.likedFlyers);
			flyer.record.put("liked", flyer.getLikedCount() - 1);
			flyer.app.refreshListeners();
		}
	}
}
