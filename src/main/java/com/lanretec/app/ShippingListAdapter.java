/*
 * Builds one row per shipping record, with the description, a price line and a local or
 * international label. There is no extra row, so the count is the list size.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.ListAdapter;
import com.lanretec.framework.ui.layout.ListItem;
import com.lanretec.framework.util.JsonObject;

import java.util.Objects;

class ShippingListAdapter implements ListAdapter {
	final SellApp screen;
	final com.lanretec.framework.util.JsonArray shippingList;
	/**
	 * One ShippingOption and one ListItem are reused for every row. getItem returns the same object
	 * each time, so read it before the next call.
	 */
	ShippingOption option;
	ListItem row;

	ShippingListAdapter(SellApp screen, com.lanretec.framework.util.JsonArray shippingList) {
		this.screen = screen;
		this.shippingList = shippingList;
		option = new ShippingOption(Objects.requireNonNull(this.screen.dataManager), null);
		row = new ListItem(null, new String[3]);
	}

	@Override
	public int getCount() {
		return shippingList.size();
	}

	@Override
	public ListItem getItem(int index) {
		// The shared ShippingOption is pointed at this index's record before any getter is read.
		option.record = (JsonObject) shippingList.get(index);

		long price = option.getPrice();
		String priceText;
		// A price of 0 shows the free-shipping text; any other value, e.g. 1250, goes through
		// screen.formatPrice, and either text fills the price line format.
		if (price == 0)
			priceText = com.lanretec.resource.ResourceMap
					.getString("TXT_DELIVERY_SHIPPING_FREE");
		else
			priceText = screen.formatPrice(price);
		row.texts[0] = option.getDesc();
		row.texts[1] = com.lanretec.framework.util.StringUtil.format(
				"!TXT_DELIVERY_SHIPPING_PRICE",
				new Object[] { priceText });
		row.texts[2] = option.isInternational() ? "!TXT_DELIVERY_SHIPPING_INTERNATIONAL"
				: "!TXT_DELIVERY_SHIPPING_LOCAL";
		return row;
	}
}
