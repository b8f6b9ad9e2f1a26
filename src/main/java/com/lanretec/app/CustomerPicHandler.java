/*
 * Callback of a customer fetch started by a picture lookup. On success it looks the picture up
 * again and puts it where the asker shows it; a failure changes nothing.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.LayoutButtonItem;
import com.lanretec.framework.ui.layout.LayoutImageItem;
import com.lanretec.framework.ui.layout.LayoutItem;
import com.lanretec.framework.ui.layout.LayoutListExItem;
import com.lanretec.framework.ui.layout.LayoutListItem;

/**
 * Once a customer's record was fetched, shows the customer's picture in the item (or its list
 * row) that asked for it while the record was not current.
 */
class CustomerPicHandler implements ResultCallback {
	final AppDataManager owner;
	final String customerId;
	final LayoutItem item;
	final int index;

	CustomerPicHandler(AppDataManager owner, String customerId, LayoutItem item, int index) {
		this.owner = owner;
		this.customerId = customerId;
		this.item = item;
		this.index = index;
	}

	public void onResult(int result) {
		if (result == 0) {
			String pic = owner.getCustomerPic(customerId, item, index);
			// Image and button items take the picture directly, and a list redraws only the given
			// row, whose adapter reads the picture again. Any other item type is left as it is.
			if (item instanceof LayoutImageItem) {
				((LayoutImageItem) item).setImage(pic);
			} else if (item instanceof LayoutButtonItem) {
				((LayoutButtonItem) item).setImage(pic);
			} else if (item instanceof LayoutListItem) {
				((LayoutListItem) item).updateRow(index);
			} else if (item instanceof LayoutListExItem) {
				((LayoutListExItem) item).updateRow(index);
			}
		}
	}
}
