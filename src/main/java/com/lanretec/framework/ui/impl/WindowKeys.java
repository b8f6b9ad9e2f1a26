/*
 * Routes each key press first to the view that AppWindow gives for the app; only a key the view
 * declines, or any key when there is no view, can trigger back.
 */
package com.lanretec.framework.ui.impl;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import com.lanretec.framework.ui.Application;
import com.lanretec.framework.ui.BaseView;

/**
 * Gives the keys pressed in the window to the current screen's view; Escape, if the view does
 * not take it, is the back action.
 */
class WindowKeys extends KeyAdapter {
	final Application app;

	WindowKeys(Application app) {
		this.app = app;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		BaseView view = AppWindow.getView(app);
		if (view != null && view.handleKey(e.getKeyCode(), e.getModifiersEx())) {
			return;
		}
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			AppWindow.back(app);
		}
	}
}
