/*
 * Handles get_map for one position. On success it records the image URL under key in the map URL
 * cache, then asks the app to load the image into item at index, passing fallback as loadImage's
 * second argument.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.LayoutItem;
import com.lanretec.framework.util.JsonObject;

/**
 * get_map: keeps the map image's URL for the position (key "longitude,latitude") and loads the
 * image into the item that asked, or only into the cache when there is none.
 */
class GetMapHandler implements ResponseListener {
	final AppDataManager owner;
	final String key;
	final String fallback;
	final LayoutItem item;
	final int index;

	GetMapHandler(AppDataManager owner, String key, String fallback, LayoutItem item, int index) {
		this.owner = owner;
		this.key = key;
		this.fallback = fallback;
		this.item = item;
		this.index = index;
	}

	public void onResponse(int result, JsonObject reply) {
		// On a non-zero result nothing happens: there is no callback, the cache gets no entry and
		// the item keeps what it showed.
		if (result == 0) {
			String url = reply.getString("url");
			owner.mapUrlCache.put(key, url);
			SellApp.getInstance().loadImage(url, fallback, item, index);
		}
	}
}
