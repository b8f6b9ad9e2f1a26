/*
 * Carries the options for one opening of the main screen. The constructors set mode and tab, with
 * the tab defaulting to 0, and the pending-action form pairs the mode with an id on tab 0.
 */
package com.lanretec.app;

/**
 * The parameters of the main screen (STATE_MAIN), which the main view keeps as its state while
 * the screen is open: the mode (1 the owner's view, any other the customers'), the tab shown, an
 * id to act on once the view is attached (the purchase of a notification), and which of the
 * one-time popups this opening has had.
 */
public class MainScreenParams {
	int mode;
	int tab;
	/**
	 * Null unless the screen was opened with an id.
	 */
	String pendingAction;
	/**
	 * All popup flags start false on a new params object, so each opening begins with no popup
	 * shown.
	 */
	boolean subscriptionPopupShown;
	boolean launchPopupShown;
	boolean unpublishedPopupShown;
	/**
	 * The settings menu offers to approve the app's submission; set when the approve launch
	 * command opened the account.
	 */
	boolean submitEnabled;

	/**
	 * Opens on the first tab.
	 */
	public MainScreenParams(int mode) {
		this(mode, 0);
	}

	public MainScreenParams(int mode, int tab) {
		this.mode = mode;
		this.tab = tab;
	}

	public MainScreenParams(int mode, String pendingAction) {
		this(mode, 0);
		this.pendingAction = pendingAction;
	}
}
