/*
 * A Runnable that, when run, shows the network error note on one SellApp screen.
 */
package com.lanretec.app;

/**
 * Tells the user that the network is down, as a note over the screen shown.
 */
class OfflineNoticeTask implements Runnable {
	final SellApp screen;

	OfflineNoticeTask(SellApp screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.showNoteDefault("!TXT_NETWORK_ERROR");
	}
}
