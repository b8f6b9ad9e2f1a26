/*
 * Applies a change on the BOGO roller to an AddCouponScreen. For the buy or the get count chosen
 * at construction, it stores the roller index in the screen, shows the matching label in the given
 * text items, recomputes prices and schedules the auto-close timer for 3 seconds. Other events go
 * to the base listener.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.LayoutListener;
import com.lanretec.framework.ui.layout.LayoutTextItem;

class BogoRollerListener extends LayoutListener {
	final AddCouponScreen screen;
	final boolean bogoBuy;
	final LayoutTextItem targetTexts[];

	@Override
	public boolean onEvent(String command, int action) {
		if (action == 3 && command.equals("roller")) {
			int index = screen.rollers[0].getSelectedIndex();
			if (bogoBuy)
				screen.bogoBuyIndex = index;
			else
				screen.bogoGetIndex = index;
			AddCouponScreen.setAllTexts(screen, targetTexts, screen.bogoLabels[index]);
			screen.updatePriceLabels();
			screen.autoCloseTimer.schedule(3000L);
			return true;
		}
		return super.onEvent(command, action);
	}

	BogoRollerListener(AddCouponScreen addCouponScreen, boolean isBuy,
			LayoutTextItem texts[]) {
		screen = addCouponScreen;
		bogoBuy = isBuy;
		targetTexts = texts;
	}
}
