/*
 * Rebuilds a price on a DeliveryOptionsHandler from its two rollers, whole units and minor units,
 * whenever a roller reports a change. It then refreshes the price label and schedules that
 * handler's roller timer for 3 seconds. Other events are passed to the base listener.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.LayoutListener;

class TimePickerRollerListener extends LayoutListener {
	final DeliveryOptionsHandler screen;

	TimePickerRollerListener(DeliveryOptionsHandler deliveryOptionsHandler) {
		screen = deliveryOptionsHandler;
	}

	@Override
	public boolean onEvent(String command, int event) {
		if (event == 3 && command.equals("roller")) {
			int units = screen.rollers[0].getSelectedIndex();
			int cents = screen.rollers[1].getSelectedIndex();
			// Whole units times centsPerUnit plus the minor units, e.g. 2 and 30 give 230 with 100.
			screen.price = units * (long) screen.centsPerUnit + cents;
			screen.updatePriceLabel();
			screen.rollerTimer.schedule(3000L);
			return true;
		}
		return super.onEvent(command, event);
	}
}
