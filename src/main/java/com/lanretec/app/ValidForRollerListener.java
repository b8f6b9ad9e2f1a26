package com.lanretec.app;

import com.lanretec.framework.ui.layout.LayoutHandler;

class ValidForRollerListener extends LayoutHandler {
	final AddCouponScreen screen;

	@Override
	public boolean handleEvent(String command, int action) {
		if (action == 3 && command.equals("roller")) {
			// savedValidForIndex is left alone, so cancel can detect the change.
			screen.validForIndex = screen.rollers[0].getSelectedIndex();
			screen.validForButton
					.setText(screen.validForLabels[screen.validForIndex]);
			// Each change restarts the 3 s auto-close.
			screen.autoCloseTimer.schedule(3000L);
			return true;
		}
		return super.handleEvent(command, action);
	}

	ValidForRollerListener(AddCouponScreen addCouponScreen) {
		screen = addCouponScreen;
	}
}
