/*
 * Finishes one asynchronous load. It removes its key from screen.pendingLoads; then, on result 0
 * with a non-null item, it updates the item by runtime type and runs the optional onDone. Image
 * and button items take arg as their image, while the two list types redraw the row at index and
 * ignore arg.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.LayoutButtonItem;
import com.lanretec.framework.ui.layout.LayoutImageItem;
import com.lanretec.framework.ui.layout.LayoutItem;
import com.lanretec.framework.ui.layout.LayoutListExItem;
import com.lanretec.framework.ui.layout.LayoutListItem;

/**
 * Callback for asynchronously loaded resources that updates the layout item
 * when loading succeeds.
 */
class ItemUpdateCallback implements InputCallback {
	final SellApp screen;
	final String key;
	final LayoutItem item;
	final int index;
	final Runnable onDone;

	ItemUpdateCallback(SellApp screen, String key, LayoutItem item, int index, Runnable onDone) {
		this.screen = screen;
		this.key = key;
		this.item = item;
		this.index = index;
		this.onDone = onDone;
	}

	@Override
	public void onComplete(int result, String arg) {
		// Removed before the result is checked, so a failed load also leaves the pending table.
		screen.pendingLoads.remove(key);
		if (result == 0 && item != null) {
			if (item instanceof LayoutImageItem)
				((LayoutImageItem) item).setImage(arg);
			else if (item instanceof LayoutButtonItem)
				((LayoutButtonItem) item).setImage(arg);
			else if (item instanceof LayoutListItem)
				((LayoutListItem) item).updateRow(index);
			else if (item instanceof LayoutListExItem)
				((LayoutListExItem) item).updateRow(index);
			// Skipped on failure or a null item; an item of none of the four types is left
			// unchanged, but onDone still runs.
			if (onDone != null)
				onDone.run();
		}
	}
}
