/*
 * Holds one entry of the app's screen stack and, for a screen a view made, the layout that init
 * builds. show adds that layout to the Display's root layout once and after that only toggles it,
 * hide toggles it off, and remove, called as the screen is popped, takes it out. A screen with no
 * view, or one before init, has no layout, so show only sets the caption.
 */
package com.lanretec.framework.ui;

import com.lanretec.framework.ui.impl.AppWindow;
import com.lanretec.framework.ui.layout.Display;
import com.lanretec.framework.ui.layout.LayoutContainer;
import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutItem;
import com.lanretec.resource.ResourceMap;

/**
 * A screen of the app's screen stack: its id, the parameters it was opened with, and, when a
 * view made it, the view and the layout it shows over the whole screen (under the Display's
 * layers). Shown, it gives the window its caption.
 */
public class Screen implements Displayable {
	private final int id;
	private final String captionKey;
	private final String layoutName;
	final BaseView view;
	Object params;
	private LayoutContainerItem root;
	/** Whether the layout is in the Display's root layout (from the first show until remove). */
	private boolean added;

	Screen(int id, String captionKey, String layoutName, BaseView view) {
		this.id = id;
		this.captionKey = captionKey;
		this.layoutName = layoutName;
		this.view = view;
	}

	public int getId() {
		return id;
	}

	/** The view that made the screen, or null. */
	public BaseView getView() {
		return view;
	}

	/** Builds the screen's layout; the events of its items go to the view if it is a LayoutListener. */
	public void init() {
		root = LayoutItem.create("screen", layoutName);
		if (view instanceof LayoutListener) {
			root.setHandler(new ScreenEvents((LayoutListener) view));
		}
	}

	/** The root of the layout, once init has built it. */
	public LayoutContainerItem getRootContainer() {
		return root;
	}

	/**
	 * Puts the layout into the Display's root layout, filling the screen, the first time; after
	 * that shows it there again as hide left it (a layout added anew would start from scratch).
	 */
	public void show() {
		// A caption key is looked up in the resources; without one the window shows the app's own
		// title.
		AppWindow.setTitle(captionKey != null ? ResourceMap.getString(captionKey) : Application.getCurrent().getAppTitle());
		if (root != null && !added) {
			LayoutContainer layout = Display.getInstance().getRootLayout();
			layout.addItem(root.getLayoutContainer(), layout.horizontalRefToParent(2), layout.verticalRefToParent(2), 1000, 1000, null, 0);
			added = true;
		}
		setShown(true);
	}

	/**
	 * Hides the layout, which stays in the root layout: what runs in it goes on, and is what shows
	 * when the screen shows again.
	 */
	public void hide() {
		setShown(false);
	}

	private void setShown(boolean shown) {
		if (root != null) {
			root.getLayoutContainer().setVisible(shown);
			// Visibility and enablement always change together, so a hidden layout is also
			// disabled.
			root.getLayoutContainer().setEnabled(shown);
		}
	}

	/** Takes the layout out of the root layout, as the screen is taken off. */
	void remove() {
		if (added) {
			Display.getInstance().getRootLayout().removeItem(root.getLayoutContainer());
			// Clearing the flag lets a later show add the layout again; a screen that was never
			// shown has nothing to take out.
			added = false;
		}
	}
}
