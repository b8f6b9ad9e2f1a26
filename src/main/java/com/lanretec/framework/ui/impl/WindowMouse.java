/*
 * Routes mouse presses, releases and drags to the view that AppWindow gives for the app, converted
 * into Display touch types.
 */
package com.lanretec.framework.ui.impl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import com.lanretec.framework.ui.Application;
import com.lanretec.framework.ui.BaseView;
import com.lanretec.framework.ui.layout.Display;

/**
 * Gives the touches on the screen to the current screen's view (the Display gets them too); a
 * press on the navigation bar under the screen is the back action.
 */
class WindowMouse extends MouseAdapter {
	final Application app;

	WindowMouse(Application app) {
		this.app = app;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Rows at or below screenHeight belong to the navigation bar: with an 800-pixel screen, a
		// press at y=810 is back, not a touch.
		if (e.getY() >= Display.screenHeight) {
			AppWindow.back(app);
		} else {
			touch(e, Display.TOUCH_PRESS);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		touch(e, Display.TOUCH_RELEASE);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		touch(e, Display.TOUCH_DRAG);
	}

	private void touch(MouseEvent e, int type) {
		BaseView view = AppWindow.getView(app);
		// Releases and drags on the bar are dropped too, so the view gets no touch there.
		if (view != null && e.getY() < Display.screenHeight) {
			view.handleTouch(e.getX(), e.getY(), type);
		}
	}
}
