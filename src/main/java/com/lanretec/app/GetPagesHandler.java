/*
 * Rebuilds the admin's page list from a get_pages reply in reply order, wrapping each record in a
 * Page, and then reports the result to the optional callback.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;

/**
 * get_pages: the admin's pages, each a Page that tells whether it has an app already, replace the
 * list that getAdminPages gives.
 */
class GetPagesHandler implements ResponseListener {
	final AppDataManager owner;
	final ResultCallback callback;

	GetPagesHandler(AppDataManager owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			// The list is cleared only on success, so a failed request keeps the old pages; an
			// empty reply leaves the list empty.
			owner.adminPages.removeAllElements();
			JsonArray pages = reply.getList("pages");
			for (int i = 0; i < pages.size(); i++) {
				owner.adminPages.addElement(new Page((JsonObject) pages.get(i)));
			}
		}
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
