/*
 * Posted as a Runnable holding only the screen; run moves the cover, guarded against a view that
 * is gone by then.
 */
package com.lanretec.app;

/**
 * Moves the cover to the main container's scroll position on the next UI turn, after the scroll
 * that asked for it (MainScrollListener) has been laid out.
 */
class DeferredTask implements Runnable {
	final AppBuilderView screen;

	DeferredTask(AppBuilderView screen) {
		this.screen = screen;
	}

	public void run() {
		// The view may be gone by the time the posted task runs.
		if (screen.mainContainer != null) {
			screen.positionCover();
		}
	}
}
