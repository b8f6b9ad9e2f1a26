/*
 * On each scroll change of the main container, queues deferredTask with Platform.runLater. While
 * the current page differs from the selected tab, it also restarts the 500 ms tab switch timer,
 * passing the container.
 */
package com.lanretec.app;

import com.lanretec.framework.os.impl.Platform;
import com.lanretec.framework.util.ChangeListener;

/**
 * The main container's scrolling: the cover follows it (DeferredTask), and once the pages stop on
 * another tab's page, that tab is selected (tabSwitchTimer with the container, SelectionListener).
 */
class MainScrollListener implements ChangeListener {
	final AppBuilderView screen;

	MainScrollListener(AppBuilderView screen) {
		this.screen = screen;
	}

	public void onChange(Object source) {
		// Queued rather than run at once, so the cover update happens outside this scroll
		// callback.
		Platform.runLater(screen.deferredTask);
		// Each scroll step restarts the timer, so the tab changes 500 ms after the paging ends.
		if (screen.mainContainer.getCurrentPage() != screen.state.tab) {
			screen.tabSwitchTimer.schedule(500L, screen.mainContainer);
		}
	}
}
