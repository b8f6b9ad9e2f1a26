/*
 * Callback of a customer fetch started by a name lookup. On success it looks the name up again and
 * puts it where the asker shows it; a failure changes nothing.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.LayoutItem;
import com.lanretec.framework.ui.layout.LayoutListExItem;
import com.lanretec.framework.ui.layout.LayoutListItem;
import com.lanretec.framework.ui.layout.LayoutTextItem;

/**
 * Once a customer's record was fetched, shows the customer's name in the item (or its list row)
 * that asked for it while the record was not current.
 */
class CustomerNameHandler implements ResultCallback {
	final AppDataManager owner;
	final String customerId;
	final LayoutItem item;
	final int index;

	CustomerNameHandler(AppDataManager owner, String customerId, LayoutItem item, int index) {
		this.owner = owner;
		this.customerId = customerId;
		this.item = item;
		this.index = index;
	}

	public void onResult(int result) {
		if (result == 0) {
			String name = owner.getCustomerName(customerId, item, index);
			// A text item takes the name directly, and a list redraws only the given row, whose
			// adapter reads the name again. Any other item type is left as it is.
			if (item instanceof LayoutTextItem) {
				((LayoutTextItem) item).setText(name);
			} else if (item instanceof LayoutListItem) {
				((LayoutListItem) item).updateRow(index);
			} else if (item instanceof LayoutListExItem) {
				((LayoutListExItem) item).updateRow(index);
			}
		}
	}
}
