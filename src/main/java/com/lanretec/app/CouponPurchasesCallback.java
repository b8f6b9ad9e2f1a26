/*
 * Copies the fetched purchases' records into the array the adapter reads, then swaps the wait
 * animation for the list.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.LayoutAnimationItem;
import com.lanretec.framework.ui.layout.LayoutListExItem;
import com.lanretec.framework.util.JsonArray;

import java.util.Vector;

/**
 * The purchases of one coupon, fetched for the coupon info dialog: their records fill the list,
 * which replaces the wait animation (an empty list shows its empty text, also after a failure).
 */
class CouponPurchasesCallback implements PurchasesCallback {
	final SellApp screen;
	final JsonArray purchases;
	final LayoutListExItem list;
	final LayoutAnimationItem wait;

	CouponPurchasesCallback(SellApp screen, JsonArray purchases, LayoutListExItem list, LayoutAnimationItem wait) {
		this.screen = screen;
		this.purchases = purchases;
		this.list = list;
		this.wait = wait;
	}

	@Override
	public void onResult(int result, Vector items) {
		// Cleared first, so a second answer replaces the rows rather than adding to them. The
		// result is not checked, so a failure that brings no items leaves the list empty.
		purchases.clear();
		for (int i = 0; i < items.size(); i++) {
			purchases.add(((Purchase) items.elementAt(i)).record);
		}
		// The animation is stopped as well as hidden.
		wait.stop();
		wait.setVisible(false);
		list.setVisible(true);
		list.refresh();
	}
}
