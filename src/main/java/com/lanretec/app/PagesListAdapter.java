/*
 * Serves the rows of the pages list from view.pages, one row per page, through the ListAdapter
 * interface.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.ListAdapter;
import com.lanretec.framework.ui.layout.ListItem;

/**
 * The rows of the setup screen's pages: the page's picture and name, and "Your App" for a page
 * that has an app already.
 */
class PagesListAdapter implements ListAdapter {
	final SessionObserver view;
	/** One row, reused for every index. */
	final ListItem row = new ListItem(null, new String[2], new String[1], null);

	PagesListAdapter(SessionObserver view) {
		this.view = view;
	}

	@Override
	public int getCount() {
		// The row count follows view.pages, so the list must be refreshed after that Vector
		// changes.
		return view.pages.size();
	}

	@Override
	public ListItem getItem(int index) {
		Page page = (Page) view.pages.elementAt(index);
		// loadImage receives the list and the row index along with the picture and the fallback
		// name unknown.
		row.icons[0] = view.app.loadImage(page.getPic(), "unknown", view.pagesList, index);
		row.texts[0] = page.getName();
		// A page without an app gets null as its second text.
		row.texts[1] = page.isApp() ? "!TXT_SETUP_APP_TITLE" : null;
		// Every index returns the same row object, so callers must read it before asking for
		// another.
		return row;
	}
}
