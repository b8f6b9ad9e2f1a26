/*
 * Handles the vendor dialog: action 0 opens the subscribe page for the chosen vendor, action 1
 * reports 1 to callback, and other actions do nothing.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.DialogListener;

class VendorRowHandler extends DialogListener {
	final SellApp screen;
	final com.lanretec.framework.util.JsonArray vendors;
	final String urlTemplate;
	final DialogListener callback;

	VendorRowHandler(SellApp screen, com.lanretec.framework.util.JsonArray vendors, String urlTemplate, DialogListener callback) {
		this.screen = screen;
		this.vendors = vendors;
		this.urlTemplate = urlTemplate;
		this.callback = callback;
	}

	@Override
	public boolean onResult(int action, Object value) {
		switch (action) {
		case 0: {
			int index = ((Integer) value).intValue();
			com.lanretec.framework.util.JsonObject vendor = (com.lanretec.framework.util.JsonObject) vendors
					.get(index);
			// value is the row index as an Integer; "[vendor_id]" in the template becomes that
			// vendor's "id", so id "v7" turns "/s/[vendor_id]" into "/s/v7".
			String url = com.lanretec.framework.util.StringUtil.replace(
					urlTemplate, "[vendor_id]",
					vendor.getString("id"));
			screen.openSubscribePage(url, callback);
			break;
		}

		// callback is used here without a null check, so this handler needs one.
		case 1: {
			callback.onResult(1, null);
			break;
		}
		}

		return true;
	}
}
