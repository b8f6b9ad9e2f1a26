/*
 * Runs once the main view is attached. It reads and clears the view state's pendingAction flyer
 * id, then opens either the flyer's sales info or the feed entry.
 */
package com.lanretec.app;

/**
 * Acts on the flyer id the main view was opened with (a purchase notification, pendingAction),
 * once the view is up: the flyer's sales info opens, or, when the flyer is not loaded, the feed
 * shows it as soon as it is there.
 */
class PendingActionTask implements Runnable {
	final AppBuilderView screen;

	PendingActionTask(AppBuilderView screen) {
		this.screen = screen;
	}

	public void run() {
		String flyerId = screen.state.pendingAction;
		// Done once: a later attach with the same state does not repeat it.
		screen.state.pendingAction = null;
		// getFlyer finds only flyers that are already loaded, which decides the branch below.
		Flyer flyer = screen.appModel.getFlyer(flyerId);
		if (flyer != null) {
			SellApp.getInstance().showFlyerInfo(flyer, null);
		} else {
			// The view is given only the id, because no Flyer object exists yet.
			screen.showFlyer(flyerId);
		}
	}
}
