/*
 * Reaches into the layout package's own state (Display.current, views' names and items, list rows,
 * the editing field) so driver code outside it can feed input and inspect the screen. Every finder
 * walks the layers from the top down to the root, and each tree depth first. It skips whatever is
 * invisible or not displayed, so it matches only what a user would see.
 */
package com.lanretec.framework.ui.layout;

/**
 * The test driver's hand on the Display (com.lanretec.app.AppDriver): touches and keys as the
 * window gives them, the layouts shown, and what a new start of the program must forget.
 * Call on the UI thread.
 */
public final class DisplayProbe {
	private DisplayProbe() {
	}

	/** A touch, as DisplayMouse gives it. */
	public static void touch(int type, int x, int y, int startX, int startY) {
		Display.current.dispatchTouch(type, x, y, startX, startY);
	}

	/** A key (1 pressed, 2 released), as DisplayKeys gives it. */
	public static void key(int type, int code) {
		Display.current.dispatchKey(type, code);
	}

	/** The root, then the layers, bottom to top. */
	public static Layout[] tops() {
		return Display.current.topLayouts();
	}

	/** Whether a shown layout still moves: an animation, a fade, a transition or a scroll. */
	public static boolean isAnimating() {
		// A visible top counts when it has a nonzero next update or paint time, or when it or any
		// visible layout inside it scrolls.
		Layout[] tops = tops();
		for (int i = 0; i < tops.length; i++) {
			if (tops[i].isVisible() && (tops[i].nextUpdateTime() != 0L || tops[i].nextPaintTime() != 0L || isScrolling(tops[i]))) {
				return true;
			}
		}
		return false;
	}

	private static boolean isScrolling(View view) {
		if (!(view instanceof Layout) || !view.isVisible()) {
			return false;
		}
		Layout layout = (Layout) view;
		boolean scrolling = layout.getScrollState() != 0;
		// Stops at the first scrolling layout found; invisible views and their children are not
		// looked at.
		for (int i = 0; i < layout.getItemCount() && !scrolling; i++) {
			scrolling = isScrolling(layout.getItem(i));
		}
		return scrolling;
	}

	/**
	 * The shown item of the name: in the layers from the top, then in the root (the current
	 * screen); null when none shows.
	 */
	public static LayoutItem find(String name) {
		Layout[] tops = tops();
		// Walks from the last entry down, so a higher layer wins over a lower one and any layer
		// wins over the root.
		for (int i = tops.length - 1; i >= 0; i--) {
			LayoutItem item = find(tops[i], name);
			if (item != null) {
				return item;
			}
		}
		return null;
	}

	/** The shown item of the name in the view and the views inside it, depth first; null when none shows. */
	public static LayoutItem find(View view, String name) {
		if (!view.isVisible()) {
			return null;
		}
		// A view of the name with no item, or whose item isn't displayed, does not match, but its
		// children are still searched.
		if (name.equals(view.name) && view.layoutItem != null && view.layoutItem.isDisplayed()) {
			return view.layoutItem;
		}
		if (view instanceof Layout) {
			Layout layout = (Layout) view;
			for (int i = 0; i < layout.getItemCount(); i++) {
				LayoutItem item = find(layout.getItem(i), name);
				if (item != null) {
					return item;
				}
			}
		}
		return null;
	}

	/** The shown item of the name inside the item, or the item itself; null when none shows. */
	public static LayoutItem find(LayoutItem within, String name) {
		return find(within.view, name);
	}

	/** The names of the shown items, depth first, the layers from the top (for a failing test's message). */
	public static String shown() {
		StringBuilder names = new StringBuilder();
		Layout[] tops = tops();
		for (int i = tops.length - 1; i >= 0; i--) {
			shown(tops[i], names);
		}
		return names.toString();
	}

	private static void shown(View view, StringBuilder names) {
		// An invisible or undisplayed view is skipped with everything inside it; a view with no
		// item is still walked.
		if (!view.isVisible() || view.layoutItem != null && !view.layoutItem.isDisplayed()) {
			return;
		}
		if (view.name != null) {
			names.append(names.length() > 0 ? " " : "").append(view.name);
		}
		if (view instanceof Layout) {
			for (int i = 0; i < ((Layout) view).getItemCount(); i++) {
				shown(((Layout) view).getItem(i), names);
			}
		}
	}

	/** The row of the list, or null. */
	public static LayoutItem row(LayoutItem list, int index) {
		LayoutListItem l = (LayoutListItem) list;
		// Indexes outside 0 to rowCount minus one give null without reaching rowView.
		return index < 0 || index >= l.rowCount ? null : l.rowView(index).layoutItem;
	}

	/** The text an item shows (a text, button or edit), else null. */
	public static String text(LayoutItem item) {
		return item instanceof LayoutTextItem ? ((LayoutTextItem) item).text : null;
	}

	/** Whether the edit takes the keys. */
	public static boolean isEditing(LayoutItem item) {
		return LayoutTextEditItem.editing == item;
	}

	/** The layers go and nothing edits any more (the program ends). */
	public static void reset() {
		LayoutTextEditItem.editing = null;
		Layout[] tops = tops();
		// Starts from 1, as tops[0] is the root, which stays.
		for (int i = 1; i < tops.length; i++) {
			Display.current.removeLayer(tops[i].name);
		}
	}
}
