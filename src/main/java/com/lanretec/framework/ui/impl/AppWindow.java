/*
 * Static helpers that find the app's JFrame as the window ancestor of the Display surface and act
 * on it, each doing nothing when there is none. watch attaches the window, key and mouse listeners
 * that drive the Application, overlays go into the layered pane's popup layer, and back decides
 * where a back action goes.
 */
package com.lanretec.framework.ui.impl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import com.lanretec.framework.ui.Application;
import com.lanretec.framework.ui.BaseView;
import com.lanretec.framework.ui.Screen;
import com.lanretec.framework.ui.layout.Display;
import com.lanretec.framework.ui.layout.LayoutTextEditItem;

/**
 * The program's window around the Display, as the app sees it: its caption, minimising it, the
 * notices and dialogs shown over the screen, and the events that drive the app (watch). Without
 * a window (java.awt.headless) none of this shows.
 */
public class AppWindow {
	private AppWindow() {
	}

	/** The window, or null without one. */
	public static JFrame getFrame() {
		Component surface = Display.getSurface();
		// The surface must sit in a JFrame; another window type would fail the cast.
		return surface == null ? null : (JFrame) SwingUtilities.getWindowAncestor(surface);
	}

	/**
	 * Lets the window drive the app: minimising or leaving it pauses the app, coming back resumes
	 * it, closing it stops it; keys and touches go to the current screen's view first, and the
	 * Escape key or a press on the navigation bar is the back action.
	 */
	public static void watch(Application app) {
		JFrame frame = getFrame();
		if (frame == null) {
			return;
		}
		// Each call adds another set of listeners, so watch belongs once per app.
		frame.addWindowListener(new WindowLifecycle(app));
		Component surface = Display.getSurface();
		surface.addKeyListener(new WindowKeys(app));
		WindowMouse mouse = new WindowMouse(app);
		surface.addMouseListener(mouse);
		surface.addMouseMotionListener(mouse);
	}

	public static void setTitle(String title) {
		JFrame frame = getFrame();
		if (frame != null) {
			frame.setTitle(title);
		}
	}

	/** Sends the app to the background, as leaving it on a phone does. */
	public static void minimize() {
		JFrame frame = getFrame();
		if (frame != null) {
			// OR-ing in ICONIFIED keeps a maximised state, so restoring brings the window back as
			// it was.
			frame.setExtendedState(frame.getExtendedState() | Frame.ICONIFIED);
		}
	}

	/**
	 * Shows the component over the screen at the place, in screen pixels; one shown already moves
	 * there (added again, it would go under the screen).
	 */
	public static void showOverlay(JComponent overlay, int x, int y, int width, int height) {
		JFrame frame = getFrame();
		if (frame != null) {
			if (overlay.getParent() == null) {
				// The popup layer lies above the palette layer that the web view uses, so overlays
				// show over it too.
				frame.getLayeredPane().add(overlay, JLayeredPane.POPUP_LAYER);
			}
			// The layered pane has no layout manager, so the overlay shows only at the bounds set
			// here.
			overlay.setBounds(x, y, width, height);
			overlay.revalidate();
			overlay.repaint();
		}
	}

	public static void removeOverlay(JComponent overlay) {
		Container parent = overlay.getParent();
		if (parent != null) {
			parent.remove(overlay);
			// Only the area the overlay covered is repainted; its bounds still hold after remove.
			parent.repaint(overlay.getX(), overlay.getY(), overlay.getWidth(), overlay.getHeight());
		}
	}

	/** The view of the current screen, or null. */
	static BaseView getView(Application app) {
		Screen screen = app.getCurrentScreen();
		return screen == null ? null : screen.getView();
	}

	/**
	 * The back action: a field that edits ends its editing, or an open popup or dialog closes,
	 * and it goes no further, as a phone's back does; else to the current screen's view, else the
	 * app goes back.
	 */
	static void back(Application app) {
		BaseView view = getView(app);
		// Ending an edit comes before everything else, and a popup closes before a dialog, so one
		// back press undoes one thing.
		if (LayoutTextEditItem.stopEditing()) {
			return;
		}
		if (Display.getInstance().hasLayer("popup")) {
			app.hidePopup();
		} else if (Display.getInstance().hasLayer("dialog")) {
			app.closeAllDialogs();
		} else if (view != null) {
			// The view gets nothing back from the action, so leaving the screen is up to it
			// (through goBack, for example); the app does not go back on its own here.
			view.onAction(BaseView.ACTION_BACK, null);
		} else {
			app.goBack();
		}
	}
}
