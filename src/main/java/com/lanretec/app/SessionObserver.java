/*
 * Runs the setup flow as a BaseView that is also its screen's layout listener. onElementTapped
 * turns taps into data manager requests, each carrying a SetupStepCallback tagged with its step.
 * That callback moves the screen on through loadPages, showPages or askEmail. The root container's
 * state (none, "pages" or "email") records the current step, and both search and the FOUND
 * callback check it. pages holds whichever Vector was shown last, and PagesListAdapter reads it by
 * index.
 */
package com.lanretec.app;

import com.lanretec.framework.os.impl.Platform;
import com.lanretec.framework.ui.BaseView;
import com.lanretec.framework.ui.Displayable;
import com.lanretec.framework.ui.LayoutListener;
import com.lanretec.framework.ui.LayoutSpec;
import com.lanretec.framework.ui.Screen;
import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutListExItem;
import com.lanretec.framework.ui.layout.LayoutTextEditItem;
import com.lanretec.framework.util.DelayedTask;

import java.util.Vector;

/**
 * The merchant's setup screen (STATE_EXTRA), for an admin without an app. The admin signs in with
 * Facebook ("fblogin"); then picks one of the pages the account manages ("pages_list"), or one
 * found by name ("search_edit"), or makes an app of the account's own ("create_app"), and that
 * becomes the app; last gives the e-mail for the app's notices ("email_edit", "start"), and the
 * main screen opens. An admin signed in already starts at the pages. The steps are the states of
 * the screen: none to sign in, then "pages" and "email".
 */
public class SessionObserver extends BaseView implements LayoutListener {
	final SellApp app;
	Screen screen;
	LayoutContainerItem root;
	LayoutTextEditItem searchEdit;
	LayoutListExItem pagesList;
	LayoutTextEditItem emailEdit;
	/** The pages the list shows (Page): the account's own, or those found by name. */
	Vector pages = new Vector();
	DelayedTask searchTimer;

	public SessionObserver(SellApp app) {
		super();
		this.app = app;
	}

	@Override
	public int getViewId() {
		return SellApp.STATE_EXTRA;
	}

	@Override
	public void onAttach(Object params) {
		screen = getScreenManager().createScreen("TXT_SETUP_TITLE", "setup_view", this);
		screen.init();
		// The timer is made in onAttach; onStop cancels it and onDestroy disposes it.
		searchTimer = new DelayedTask(new PageSearchTask(this));
	}

	@Override
	public Displayable getScreen() {
		return screen;
	}

	@Override
	public void buildLayout() {
		// root, the fields and the list are null until this runs, and every tap handler and step
		// callback uses them.
		root = screen.getRootContainer();
		searchEdit = (LayoutTextEditItem) root.findItem("search_edit");
		pagesList = (LayoutListExItem) root.findItem("pages_list");
		pagesList.setAdapter(new PagesListAdapter(this));
		emailEdit = (LayoutTextEditItem) root.findItem("email_edit");
	}

	@Override
	public void onStart() {
		// A set adminId skips the sign-in, and each start reloads the pages from the server.
		if (app.dataManager.adminId != null) {
			loadPages();
		}
	}

	@Override
	public boolean onElementTapped(String key, int event) {
		if (event == 2 && key.equals("fblogin")) {
			app.dataManager.trackEvent("setup login tapped", 1);
			app.showWaitMessage(null);
			// The wait shows before the sign-in starts. SetupLoginListener closes it on failure;
			// on success it stays up through sign-up and the page fetch. The permissions come from
			// one flag string split by SellApp.splitBars.
			Platform.login(FeatureFlags.getString("FB_APPLICATION", null), null,
					SellApp.splitBars(FeatureFlags.getString("FB_WRITE_PERMISSIONS", null)), new SetupLoginListener(this));
			return true;
		}
		if (event == 2 && key.equals("create_app")) {
			// An app of the account's own has the admin's id for its page.
			createApp(app.dataManager.adminId);
			return true;
		}
		if (event == 4 && key.equals("pages_list")) {
			int index = pagesList.getSelectedIndex();
			// An index outside pages is ignored, but the event still counts as handled.
			if (index >= 0 && index < pages.size()) {
				createApp(((Page) pages.elementAt(index)).getPageId());
			}
			return true;
		}
		if (event == 3 && key.equals("search_edit")) {
			// Each edit restarts a 500 ms wait before the timer's task runs.
			searchTimer.schedule(500);
			return true;
		}
		if (event == 2 && key.equals("start")) {
			String email = emailEdit.getText();
			// Blank input, for example "   ", only moves the focus to the field; otherwise the
			// address is sent trimmed.
			if (email == null || email.trim().length() == 0) {
				emailEdit.setFocus(true);
			} else {
				app.showWaitMessage(null);
				app.dataManager.updateEmail(email.trim(), new SetupStepCallback(this, SetupStepCallback.EMAIL));
			}
			return true;
		}
		return false;
	}

	/**
	 * The sign-in gave a token: the account signs up with it.
	 */
	void onSignedIn(String token) {
		app.dataManager.loginSignup(token, new SetupStepCallback(this, SetupStepCallback.SIGNED_UP));
	}

	void loadPages() {
		app.showWaitMessage(null);
		app.dataManager.fetchPages(new SetupStepCallback(this, SetupStepCallback.PAGES));
	}

	void showPages(Vector list) {
		// The animation runs only on the first arrival at the pages step, so later results only
		// refresh the list.
		pages = list;
		if (!"pages".equals(root.getState())) {
			root.animateTo("pages", 250, null);
		}
		pagesList.refresh();
	}

	/**
	 * Searches the pages by the text typed; without a text the account's own pages show again.
	 * Only while the pages show: the field sends its end of editing at any step.
	 */
	void search() {
		if (!"pages".equals(root.getState())) {
			return;
		}
		String text = searchEdit.getText();
		if (text == null || text.trim().length() == 0) {
			// Clearing the text brings back the admin's pages without a request.
			showPages(app.dataManager.getAdminPages());
		} else {
			// The results arrive through the FOUND step, which shows them only if the screen is
			// still at the pages step.
			app.dataManager.searchPages(text.trim(), new SetupStepCallback(this, SetupStepCallback.FOUND));
		}
	}

	void createApp(String pageId) {
		// This serves both a listed page and the account's own app; the CREATED step then asks for
		// the e-mail.
		app.dataManager.trackEvent("setup app chosen", 1);
		app.showWaitMessage(null);
		app.dataManager.createApp(pageId, new SetupStepCallback(this, SetupStepCallback.CREATED));
	}

	void askEmail() {
		// The field is prefilled with the stored e-mail before the email step shows.
		emailEdit.setText(app.dataManager.getEmail());
		root.animateTo("email", 250, null);
	}

	@Override
	public void onStop() {
		searchTimer.cancel();
	}

	@Override
	public void onDestroy() {
		searchTimer.dispose();
	}

	@Override
	public void onRefresh() {
		// root is null before buildLayout, so a refresh then does nothing, and the list refreshes
		// only at the pages step.
		if (root != null && "pages".equals(root.getState())) {
			pagesList.refresh();
		}
	}

	@Override
	public void onAction(int action, Object context) {
		if (action == ACTION_BACK) {
			SellApp.getInstance().goBack();
		}
	}

	@Override
	public boolean handleKey(int keyCode, int modifiers) {
		return false;
	}

	@Override
	public boolean handleTouch(int x, int y, int type) {
		return false;
	}

	@Override
	public LayoutSpec[] getLayoutSpecs(Object params) {
		return new LayoutSpec[] { new LayoutSpec(2, 1, null, null) };
	}
}
