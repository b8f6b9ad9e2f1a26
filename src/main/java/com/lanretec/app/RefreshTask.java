/*
 * Runnable that rebuilds the screen's cover layout when run.
 */
package com.lanretec.app;

class RefreshTask implements Runnable {
	final AppBuilderView screen;

	RefreshTask(AppBuilderView screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.initCoverLayout();
	}
}
