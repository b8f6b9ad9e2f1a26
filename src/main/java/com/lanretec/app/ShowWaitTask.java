/*
 * Runs after the showProgress call that made it, so it first compares its layer with
 * screen.waitDialog. When they match, the root layout is disabled before the layer is added on
 * top.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.Display;
import com.lanretec.framework.ui.layout.LayoutContainerItem;

/**
 * Shows the wait layer made by SellApp.showProgress, with the screen under it taking no input
 * while it is up. Nothing happens when the layer could not be made or has been dismissed or
 * replaced meanwhile.
 */
class ShowWaitTask implements Runnable {
	final SellApp screen;
	final LayoutContainerItem wait;

	ShowWaitTask(SellApp screen, LayoutContainerItem wait) {
		this.screen = screen;
		this.wait = wait;
	}

	@Override
	public void run() {
		if (wait != null && screen.waitDialog == wait) {
			Display.getInstance().getRootLayout().setEnabled(false);
			Display.getInstance().addLayer(wait.getLayoutContainer(), true);
		}
	}
}
