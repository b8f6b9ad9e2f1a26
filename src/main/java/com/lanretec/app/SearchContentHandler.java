/*
 * Handles the search dialog's events and lifetime. activate hides the wait animation and schedules
 * the search timer with no delay, and each edit reschedules it. A picked row is checked before it
 * reaches the listener. The timer, the result array and the list are the same ones SearchTask and
 * SearchListAdapter fill and show, and dispose releases the timer with the dialog.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.DialogListener;
import com.lanretec.framework.ui.layout.LayoutAnimationItem;
import com.lanretec.framework.ui.layout.LayoutListExItem;
import com.lanretec.framework.ui.layout.LayoutListener;
import com.lanretec.framework.ui.layout.LayoutTextEditItem;
import com.lanretec.framework.util.DelayedTask;
import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;

/**
 * The content of a search dialog: a text given at the start is searched at once, and each change
 * of the text ("text_edit") searches again half a second after the last one (SearchTask). A row
 * of the results ("list") goes to the listener as result 0, and the dialog closes when the
 * listener takes it. The field takes the keyboard when tapped.
 */
class SearchContentHandler extends LayoutListener {
	final SellApp screen;
	final LayoutTextEditItem edit;
	final JsonArray items;
	final LayoutListExItem list;
	final DelayedTask searchTimer;
	final LayoutAnimationItem wait;
	final DialogListener listener;

	SearchContentHandler(SellApp screen, LayoutTextEditItem edit, JsonArray items, LayoutListExItem list,
			DelayedTask searchTimer, LayoutAnimationItem wait, DialogListener listener) {
		this.screen = screen;
		this.edit = edit;
		this.items = items;
		this.list = list;
		this.searchTimer = searchTimer;
		this.wait = wait;
		this.listener = listener;
	}

	@Override
	public void activate() {
		wait.setVisible(false);
		// SearchTask returns early on empty text, so an empty field starts nothing here.
		searchTimer.schedule(0);
	}

	@Override
	public boolean onEvent(String name, int event) {
		if (name.equals("text_edit")) {
			if (event == 3) {
				// Each change reschedules the same timer, so typing "abc" quickly leads to one
				// search for "abc", not three.
				searchTimer.schedule(500);
				return true;
			}
			if (event == 2) {
				edit.setFocus(true);
				return true;
			}
		} else if (event == 4 && name.equals("list")) {
			int index = list.getSelectedIndex();
			// The empty row before the first search is no result.
			if (index >= 0 && index < items.size() && ((JsonObject) items.get(index)).has("address")) {
				// The bounds and address checks skip a placeholder or out-of-range row, and the
				// event is consumed either way. The listener receives the chosen Attributes entry
				// itself, and false from it keeps the dialog open.
				if (listener == null || listener.onResult(0, items.get(index))) {
					screen.closeDialog(true);
				}
			}
			return true;
		}
		return super.onEvent(name, event);
	}

	@Override
	public void dispose() {
		searchTimer.dispose();
	}
}
