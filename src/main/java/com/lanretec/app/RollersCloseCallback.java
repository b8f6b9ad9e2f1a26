package com.lanretec.app;

import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutRollerItem;
import com.lanretec.framework.util.Callback;

class RollersCloseCallback implements Callback {
	final SellApp controller;
	final LayoutRollerItem rollers[];
	final LayoutContainerItem panel;

	@Override
	public void onEvent(Object value) {
		// Re-applies each roller's current index with true before the panel goes, and skips any
		// slot the caller left empty.
		if (rollers[0] != null)
			rollers[0].setSelectedIndex(rollers[0].getSelectedIndex(), true);
		if (rollers[1] != null)
			rollers[1].setSelectedIndex(rollers[1].getSelectedIndex(), true);
		// Clears the panel state with a 250 ms transition, which hides the rollers.
		panel.animateTo(null, 250L, null);
	}

	RollersCloseCallback(SellApp app, LayoutRollerItem rollerItems[], LayoutContainerItem container) {
		controller = app;
		rollers = rollerItems;
		panel = container;
	}
}
