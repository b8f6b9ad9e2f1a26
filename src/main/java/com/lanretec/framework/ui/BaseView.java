/*
 * The base every screen controller extends: its constructor registers the object with the current
 * Application by getViewId, and Application then drives it through the abstract life-cycle methods
 * as its screen opens, shows, hides and closes. onShow and onHidden by default just show and hide
 * what getScreen returns.
 */
package com.lanretec.framework.ui;

/**
 * The controller of one screen of the app. Created, it registers with the running Application
 * under the id of its screen (getViewId); when that screen is opened it gets onAttach with the
 * screen's parameters, where it makes its Screen (getScreenManager().createScreen) and builds it
 * (Screen.init), then buildLayout, onStart, and onShow / onHidden as the screen comes and goes,
 * onRefresh when asked to refresh, onAction for the user's actions (ACTION_BACK), and at the end
 * onStop and onDestroy. Keys and touches on the window reach it first (handleKey, handleTouch).
 */
public abstract class BaseView {
	/** The action of the back key and of the navigation bar. */
	public static final int ACTION_BACK = 1;

	protected BaseView() {
		// getViewId runs in this constructor, before the subclass's own fields are set, so it must
		// not depend on them; a later view with the same id replaces this one in the table.
		Application.getCurrent().views.put(Integer.valueOf(getViewId()), this);
	}

	/** The id of the screen this view makes. */
	public abstract int getViewId();

	/** The screen opens with the parameters: the view makes its Screen. */
	public abstract void onAttach(Object params);

	/** The Screen made in onAttach. */
	public abstract Displayable getScreen();

	/** Called once the screen's layout exists. */
	public abstract void buildLayout();

	public abstract void onStart();

	public abstract void onStop();

	public abstract void onDestroy();

	public abstract void onRefresh();

	public abstract void onAction(int action, Object context);

	/** A key pressed in the window (a java.awt.event.KeyEvent code); true when handled. */
	public abstract boolean handleKey(int keyCode, int modifiers);

	/** A touch on the screen (a Display.TOUCH_ type); true when handled. */
	public abstract boolean handleTouch(int x, int y, int type);

	/** The layout specs of the view's screen for the parameters. */
	public abstract LayoutSpec[] getLayoutSpecs(Object params);

	/** The screen comes into the window. */
	public void onShow() {
		// An override that skips these leaves the Screen's layout as it was, since Application
		// calls only the view for a screen that has one.
		getScreen().show();
	}

	/** The screen leaves the window. */
	public void onHidden() {
		getScreen().hide();
	}

	/** What makes the screens (createScreen): the running Application. */
	protected Application getScreenManager() {
		return Application.getCurrent();
	}
}
