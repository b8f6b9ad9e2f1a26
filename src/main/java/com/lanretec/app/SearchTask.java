/*
 * Runs as the search dialog's timer task and is also the listener for the answer, so one instance
 * carries both the request and its reply. run starts the wait animation and asks the data manager.
 * onResponse stops the animation and rewrites the shared items array before refreshing the list.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.LayoutAnimationItem;
import com.lanretec.framework.ui.layout.LayoutListExItem;
import com.lanretec.framework.ui.layout.LayoutTextEditItem;
import com.lanretec.framework.util.Attributes;
import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;

/**
 * The search of a search dialog, run a moment after the text stops changing: the server resolves
 * the text to a place, and the list shows it, as Attributes with address, latitude and longitude
 * (what the location listener reads). The wait animation runs meanwhile.
 */
class SearchTask implements Runnable, ResponseListener {
	final SellApp screen;
	final LayoutTextEditItem edit;
	final LayoutAnimationItem wait;
	final JsonArray items;
	final LayoutListExItem list;

	SearchTask(SellApp screen, LayoutTextEditItem edit, LayoutAnimationItem wait, JsonArray items,
			LayoutListExItem list) {
		this.screen = screen;
		this.edit = edit;
		this.wait = wait;
		this.items = items;
		this.list = list;
	}

	@Override
	public void run() {
		String text = edit.getText();
		// Empty or blank text sends nothing and leaves the previous results shown.
		if (text == null || text.trim().length() == 0) {
			return;
		}
		wait.setVisible(true);
		wait.start();
		screen.dataManager.resolveAddress(text, 0f, 0f, this);
	}

	@Override
	public void onResponse(int result, JsonObject reply) {
		wait.stop();
		wait.setVisible(false);
		// items is cleared on every answer, so a failed search leaves the list empty rather than
		// showing the previous place.
		items.clear();
		if (result == 0) {
			Attributes place = new Attributes();
			place.put("address", reply.getString("address"));
			// Missing coordinates default to 0f.
			place.put("latitude", reply.getFloat("latitude", 0f));
			place.put("longitude", reply.getFloat("longitude", 0f));
			items.add(place);
		}
		list.refresh();
	}
}
