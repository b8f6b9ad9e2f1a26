/*
 * On a zero result from the delete request, reloads the whole feed through fetchFeed.
 */
package com.lanretec.app;

class DeleteFlyerCallback implements ResultCallback {
	final Flyer flyer;

	DeleteFlyerCallback(Flyer flyer) {
		this.flyer = flyer;
	}

	@Override
	public void onResult(int result) {
		if (result == 0) {
			flyer.app.fetchFeed(null);
		}
	}
}
