/*
 * Applies the validity roller's selection to an AddCouponScreen: it stores the index, shows its
 * label on the validity button and schedules the auto-close timer for 3 seconds. Other events go
 * to the base listener.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.LayoutListener;

class ValidForRollerListener extends LayoutListener {
	final AddCouponScreen screen;

	@Override
	public boolean onEvent(String command, int action) {
		if (action == 3 && command.equals("roller")) {
			screen.validForIndex = screen.rollers[0].getSelectedIndex();
			screen.validForButton
					.setText(screen.validForLabels[screen.validForIndex]);
			screen.autoCloseTimer.schedule(3000L);
			return true;
		}
		return super.onEvent(command, action);
	}

	ValidForRollerListener(AddCouponScreen addCouponScreen) {
		screen = addCouponScreen;
	}
}
