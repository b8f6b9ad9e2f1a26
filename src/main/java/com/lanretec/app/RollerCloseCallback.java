/*
 * Closes the roller popup. Each roller is set again to the index it already shows, with true where
 * DeliveryOptionsHandler passed false when filling them, then the container animates to null.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutRollerItem;
import com.lanretec.framework.util.Callback;

class RollerCloseCallback implements Callback {
	final SellApp screen;
	final LayoutRollerItem[] rollers;
	final LayoutContainerItem container;

	RollerCloseCallback(SellApp screen, LayoutRollerItem[] rollers,
			LayoutContainerItem container) {
		this.screen = screen;
		this.rollers = rollers;
		this.container = container;
	}

	@Override
	public void onEvent(Object arg) {
		// Either slot may still be null if no picker was built, so each is checked on its own.
		if (rollers[0] != null)
			rollers[0].setSelectedIndex(rollers[0].getSelectedIndex(),
					true);
		if (rollers[1] != null)
			rollers[1].setSelectedIndex(rollers[1].getSelectedIndex(),
					true);
		container.animateTo(null, 250, null);
	}
}
