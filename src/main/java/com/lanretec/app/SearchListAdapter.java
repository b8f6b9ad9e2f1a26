/*
 * Supplies the search list with one text per row, read from the shared items array that SearchTask
 * fills. getCount follows the array's current size.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.ListAdapter;
import com.lanretec.framework.ui.layout.ListItem;
import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;

/**
 * The rows of a search dialog: the address of each place found. An entry without an address (the
 * empty row shown before the first search) shows an empty row.
 */
class SearchListAdapter implements ListAdapter {
	final SellApp screen;
	final JsonArray items;
	/** One row, reused for every index. */
	final ListItem row = new ListItem(null, new String[1]);

	SearchListAdapter(SellApp screen, JsonArray items) {
		this.screen = screen;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ListItem getItem(int index) {
		// The same ListItem comes back for every index with its text overwritten, so a caller must
		// use it before asking for the next row. A missing address reads as "".
		row.texts[0] = ((JsonObject) items.get(index)).getString("address", "");
		return row;
	}
}
