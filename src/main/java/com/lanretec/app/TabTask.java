/*
 * Marks as opened each flyer whose row is visible in the feed list, skipping mode 1, and redraws
 * only the rows whose flyer changed.
 */
package com.lanretec.app;

/**
 * Runs when the feed of a published app has stayed in view for 3 s (tabTimer): a customer has
 * then seen the flyers in view, and each counts as opened once (Flyer.open).
 */
class TabTask implements Runnable {
	final AppBuilderView screen;

	TabTask(AppBuilderView screen) {
		this.screen = screen;
	}

	public void run() {
		// The owner's own views are not counted.
		if (screen.state.mode == 1) {
			return;
		}
		// A first visible index below 0 means no row is visible, and the i >= 0 test then ends the
		// loop at once.
		for (int i = screen.feedList.getFirstVisibleIndex(); i >= 0 && i <= screen.feedList.getLastVisibleIndex(); i++) {
			// Feed rows before flyerOffset hold no flyer; with an offset of 2, row 5 shows
			// flyers[3].
			int index = i - screen.flyerOffset;
			if (index >= 0 && index < screen.flyers.size()) {
				Flyer flyer = (Flyer) screen.flyers.elementAt(index);
				if (!flyer.isOpened()) {
					flyer.open();
					screen.feedList.updateRow(i);
				}
			}
		}
	}
}
