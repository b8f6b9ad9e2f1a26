/*
 * A Runnable that calls the SessionObserver's search when run, and does nothing else.
 */
package com.lanretec.app;

/**
 * The search of the setup screen's pages, run a moment after the search text stops changing.
 */
class PageSearchTask implements Runnable {
	final SessionObserver view;

	PageSearchTask(SessionObserver view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.search();
	}
}
