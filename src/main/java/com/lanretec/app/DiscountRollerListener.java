/*
 * Applies the discount roller's selection to an AddCouponScreen, refreshing the discount rows and
 * prices, and schedules the auto-close timer for 3 seconds; other events go to the base listener.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.LayoutListener;

class DiscountRollerListener extends LayoutListener {
	final AddCouponScreen screen;

	@Override
	public boolean onEvent(String command, int action) {
		if (action == 3 && command.equals("roller")) {
			screen.discountIndex = screen.rollers[0].getSelectedIndex();
			screen.updateDiscountRows();
			screen.autoCloseTimer.schedule(3000L);
			return true;
		}
		return super.onEvent(command, action);
	}

	DiscountRollerListener(AddCouponScreen addCouponScreen) {
		screen = addCouponScreen;
	}
}
