/*
 * The splash timer's Runnable: running it only calls handOver, which itself checks that the splash
 * is still current.
 */
package com.lanretec.app;

/**
 * The end of the splash: the start screen hands over to the first screen.
 */
class SplashEndTask implements Runnable {
	final ServiceInitializer view;

	SplashEndTask(ServiceInitializer view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.handOver();
	}
}
