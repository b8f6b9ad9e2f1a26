/*
 * Serves list rows from the shared purchases array, which CouponPurchasesCallback fills. getCount
 * and getItem read the array at draw time, so a refresh after filling shows the new rows.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.LayoutListExItem;
import com.lanretec.framework.ui.layout.ListAdapter;
import com.lanretec.framework.ui.layout.ListItem;
import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;

/**
 * The rows of the coupon info dialog, one a purchase of the coupon: the buyer's picture, the time
 * on two lines, the buyer's name, the price paid, and the redeemed mark (status 3). A buyer not
 * known yet is fetched, and the row is drawn again when the name or picture arrives.
 */
class CouponPurchasesAdapter implements ListAdapter {
	final SellApp screen;
	final JsonArray purchases;
	final LayoutListExItem list;
	/** One purchase view and one row, reused for every index. */
	final Purchase purchase;
	final ListItem row = new ListItem(null, new String[4], new String[1], null);

	CouponPurchasesAdapter(SellApp screen, JsonArray purchases, LayoutListExItem list) {
		this.screen = screen;
		this.purchases = purchases;
		this.list = list;
		// The Purchase starts with no record; getItem points it at each index's record before
		// reading anything.
		purchase = new Purchase(screen.dataManager, null);
	}

	@Override
	public int getCount() {
		return purchases.size();
	}

	@Override
	public ListItem getItem(int index) {
		// Every call overwrites the same row and purchase, so the list must use a returned row
		// before it asks for the next one.
		purchase.record = (JsonObject) purchases.get(index);
		String buyer = purchase.getCustId();
		// Passing list and index lets a late answer for an unknown buyer redraw just this row.
		row.icons[0] = screen.dataManager.getCustomerPic(buyer, list, index);
		row.texts[0] = SellApp.formatDateTimeTwoLines(purchase.getPurchaseTime());
		row.texts[1] = screen.dataManager.getCustomerName(buyer, list, index);
		row.texts[2] = screen.formatPrice(purchase.getPrice());
		// Only status 3 gets the redeemed mark; any other status leaves that text null.
		row.texts[3] = purchase.getStatus() == 3 ? "!TXT_COUPONINFO_REDEEMED_INDIC" : null;
		return row;
	}
}
