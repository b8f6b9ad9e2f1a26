/*
 * Reacts to each scroll step of the feed list. It passes the feed's scroll offset to the screen's
 * fade and restarts the timers on every step, so their delays count from the last movement.
 */
package com.lanretec.app;

import com.lanretec.framework.util.ChangeListener;

/**
 * The feed's scrolling slides the tab bar and fades the logo. The owner's add buttons hide while
 * it scrolls and come back 500 ms after it stops (slideTimer), and on a published app the flyers
 * that stay in view for 3 s count as opened (tabTimer).
 */
class FeedScrollListener implements ChangeListener {
	final AppBuilderView screen;

	FeedScrollListener(AppBuilderView screen) {
		this.screen = screen;
	}

	public void onChange(Object source) {
		screen.applyScrollFade(AboutScrollListener.scrollOf(screen, screen.feedList, "feed_container"));
		// Mode 1 is the owner's view. Each step hides the button and pushes the 500 ms timer back
		// again.
		if (screen.state.mode == 1) {
			screen.hideFab();
			screen.slideTimer.schedule(500L);
		}
		if (screen.isPublished) {
			screen.tabTimer.schedule(3000L);
		}
	}
}
