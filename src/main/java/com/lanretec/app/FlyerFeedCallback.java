/*
 * Runs once the feed requested for a FLYER notification has arrived, and shows the notified flyer
 * if the main screen is still the current one.
 */
package com.lanretec.app;

/**
 * The feed fetched for a customer's FLYER notification (type|flyer id|text): once it is in, the
 * main screen shows that flyer in its feed tab.
 */
class FlyerFeedCallback implements ResultCallback {
	final SellApp screen;
	final String[] params;

	FlyerFeedCallback(SellApp screen, String[] params) {
		this.screen = screen;
		this.params = params;
	}

	@Override
	public void onResult(int result) {
		// Nothing is shown on failure, or when the user has left the main screen meanwhile.
		if (result == 0 && screen.getCurrentScreen() != null
				&& screen.getCurrentScreen().getId() == SellApp.STATE_MAIN) {
			// params holds the split notification, so index 1 is the flyer id.
			screen.messenger.showFlyer(params[1]);
		}
	}
}
