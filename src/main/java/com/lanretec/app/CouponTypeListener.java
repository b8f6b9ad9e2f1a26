/*
 * Follows swipes on the coupon-type pager: a new non-negative page becomes the screen's current
 * type, the type hint is stored as shown, and delivery readiness is recomputed for that type's
 * container.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.LayoutListener;

class CouponTypeListener extends LayoutListener {
	final AddCouponScreen screen;

	@Override
	public void onChange() {
		int page = screen.typePager.getCurrentPage();
		if (page != screen.currentIndex && page >= 0) {
			screen.currentIndex = page;
			FeatureFlags.putBoolean("WAS_COUPON_TYPE_HINT_SHOWN", true);
			FeatureFlags.save();
			screen.updateDeliveryButton();
		}
	}

	CouponTypeListener(AddCouponScreen addCouponScreen) {
		screen = addCouponScreen;
	}
}
