/*
 * Handles the answer to a page search for AppDataManager. On success the shared foundPages vector
 * is emptied and refilled from the reply's pages array; on failure it keeps the earlier results.
 * The callback gets the result either way.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;

/**
 * search_pages: the pages found by name, each a Page, replace the list that getFoundPages gives.
 */
class SearchPagesHandler implements ResponseListener {
	final AppDataManager owner;
	final ResultCallback callback;

	SearchPagesHandler(AppDataManager owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			owner.foundPages.removeAllElements();
			JsonArray pages = reply.getList("pages");
			for (int i = 0; i < pages.size(); i++) {
				owner.foundPages.addElement(new Page((JsonObject) pages.get(i)));
			}
		}
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
