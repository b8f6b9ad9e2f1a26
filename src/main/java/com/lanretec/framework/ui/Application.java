/*
 * Runs the app's screens as a stack: the public navigation methods (push, show, replace, back) all
 * work through open, which attaches a screen through its registered view and reveals it, and pop,
 * which conceals, removes, stops and destroys the top one. The foreground flag, set by onResume
 * and cleared by onPause and onStop, gates every show and hide, so navigating in the background
 * changes the stack without touching the window. The last Application constructed is the one the
 * views register with.
 */
package com.lanretec.framework.ui;

import java.util.Hashtable;
import java.util.Vector;

import com.lanretec.framework.os.AppContext;
import com.lanretec.framework.ui.impl.AppWindow;
import com.lanretec.framework.ui.impl.ResourceManager;
import com.lanretec.framework.ui.layout.Display;

/**
 * The base of an app: made by the host with the AppContext, it lives through the life cycle
 * the host drives (onAppStart once, onResume and onPause as the window comes and goes, onStop
 * at the end) and keeps a stack of screens, each a screen id with a parameter object. The
 * views register by the id of their screen; a screen without a view shows nothing.
 * <p>
 * A screen put on top is attached (onAttach with its parameters, buildLayout, onStart) and,
 * while the app is in the foreground, shown (onShow); the one it covers is hidden (onHidden).
 * A screen taken off is hidden, stopped (onStop) and destroyed (onDestroy).
 */
public abstract class Application {
	private static Application current;

	protected final AppContext context;
	/** The screens, the current one last. */
	private final Vector screens = new Vector();
	/** The views by the id of their screen (Integer). */
	final Hashtable views = new Hashtable();
	private String[] arguments;
	private boolean foreground;

	public Application(AppContext context) {
		this.context = context;
		// Views reach the app through this in their constructors, so the app must be built before
		// any view.
		current = this;
	}

	/** The running app. */
	public static Application getCurrent() {
		return current;
	}

	public abstract int getVersionCode();

	public abstract String getAppId();

	/** The name the window shows when the screen has no caption. */
	protected abstract String getAppTitle();

	/** Called once, before the app first comes to the foreground. */
	public abstract void onAppStart();

	/** The app comes to the foreground: the current screen is shown. */
	public void onResume() {
		foreground = true;
		reveal(getCurrentScreen());
	}

	/** The app leaves the foreground: the current screen is hidden. */
	public void onPause() {
		// Hiding comes before clearing the flag, since conceal does nothing once the app is in the
		// background; onResume sets the flag before showing for the same reason.
		conceal(getCurrentScreen());
		foreground = false;
	}

	/** The app ends: every screen is taken off, the current one first. */
	public void onStop() {
		// Each pop runs with the flag as it was, so a foreground app hides the screens as they
		// come off.
		while (!screens.isEmpty()) {
			pop();
		}
		foreground = false;
	}

	/**
	 * Closes the open dialog (the layer "dialog"); an app with dialogs of its own closes them.
	 * Returns whether it closed.
	 */
	public boolean closeAllDialogs() {
		Display.getInstance().removeLayer("dialog");
		return true;
	}

	/** Closes the open popup (the layer "popup"); an app with popups of its own closes them. */
	public void hidePopup() {
		Display.getInstance().removeLayer("popup");
	}

	public boolean isForeground() {
		return foreground;
	}

	/** The launch arguments not handled yet (a URI such as appsell://open?command=restart), or null. */
	public String[] getArguments() {
		return arguments;
	}

	public void setArguments(String[] arguments) {
		this.arguments = arguments;
	}

	public ResourceManager getResourceManager() {
		return ResourceManager.getInstance();
	}

	/** The screen the view makes for itself, from the layout of the name; the caption is a text key. */
	public Screen createScreen(String captionKey, String layoutName, BaseView view) {
		return new Screen(view.getViewId(), captionKey, layoutName, view);
	}

	/** The current screen, or null before the first. */
	public Screen getCurrentScreen() {
		return screens.isEmpty() ? null : (Screen) screens.lastElement();
	}

	/** The parameters of the current screen. */
	public Object getScreenParams() {
		Screen top = getCurrentScreen();
		return top == null ? null : top.params;
	}

	/** Puts the screen of the id on top of the current one. */
	public void pushScreen(int id, Object params) {
		conceal(getCurrentScreen());
		open(id, params);
	}

	/**
	 * Shows the screen of the id as a new one: if it is in the stack, it and the screens above it
	 * are taken off first, so going back leads to the screen that was under it.
	 */
	public void showScreen(int id, Object params) {
		if (!reopen(id, params)) {
			pushScreen(id, params);
		}
	}

	/**
	 * Takes the current screen off and puts the screen of the id in its place; if that screen is
	 * under it, it is shown as a new one there (showScreen).
	 */
	public void replaceScreen(int id, Object params) {
		if (!screens.isEmpty()) {
			pop();
		}
		// For example, with [A, B, C], replacing with A pops C, then reopen pops B and A and opens
		// A anew, leaving [A]; replacing with D leaves [A, B, D].
		if (!reopen(id, params)) {
			open(id, params);
		}
	}

	/**
	 * If the screen of the id is in the stack, takes it and the screens above it off and opens it
	 * anew; returns whether it was there.
	 */
	private boolean reopen(int id, Object params) {
		// The search runs from the top, so the topmost copy of the id is the one taken; for [A, B,
		// C] and the id B the loop pops C and B and reopens B, giving [A, B] with a fresh attach.
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (((Screen) screens.elementAt(i)).getId() == id) {
				while (screens.size() > i) {
					pop();
				}
				open(id, params);
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes the current screen off and shows the one under it; on the last screen the app goes to
	 * the background instead (the window is minimised), as a phone's back button does.
	 */
	public void goBack() {
		// A single screen is never popped here, so going back never empties the stack.
		if (screens.size() < 2) {
			AppWindow.minimize();
			return;
		}
		pop();
		reveal(getCurrentScreen());
	}

	/** Tells the view of the current screen to refresh its content. */
	public void refreshScreen() {
		Screen top = getCurrentScreen();
		if (top != null && top.view != null) {
			top.view.onRefresh();
		}
	}

	/** Puts the screen of the id on top and shows it. */
	private void open(int id, Object params) {
		Screen screen = attach(id, params);
		screens.addElement(screen);
		reveal(screen);
	}

	/** The screen of the id with the parameters: the one its view makes, else an empty one. */
	private Screen attach(int id, Object params) {
		BaseView view = (BaseView) views.get(Integer.valueOf(id));
		Screen screen;
		if (view != null) {
			view.onAttach(params);
			// getScreen must return the Screen made in onAttach, since it is cast here; the same
			// view object serves every opening of its id.
			screen = (Screen) view.getScreen();
			view.buildLayout();
			view.onStart();
		} else {
			screen = new Screen(id, null, null, null);
		}
		// The screen joins the stack only after attach returns, so during onAttach, buildLayout
		// and onStart getScreenParams still answers for the screen below.
		screen.params = params;
		return screen;
	}

	/** Takes the current screen off: hidden, stopped, destroyed. */
	private void pop() {
		Screen top = (Screen) screens.lastElement();
		// Hidden first while still the top, then out of the root layout and the stack, and only
		// then stopped and destroyed, so onStop runs with the screen already gone.
		conceal(top);
		top.remove();
		screens.removeElementAt(screens.size() - 1);
		if (top.view != null) {
			top.view.onStop();
			top.view.onDestroy();
		}
	}

	/** Shows the screen, through its view if it has one, while in the foreground. */
	private void reveal(Screen screen) {
		// Both reveal and conceal ignore a null screen, which is what getCurrentScreen gives on an
		// empty stack.
		if (!foreground || screen == null) {
			return;
		}
		if (screen.view != null) {
			screen.view.onShow();
		} else {
			screen.show();
		}
	}

	private void conceal(Screen screen) {
		if (!foreground || screen == null) {
			return;
		}
		if (screen.view != null) {
			screen.view.onHidden();
		} else {
			screen.hide();
		}
	}
}
