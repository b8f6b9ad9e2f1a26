/*
 * Keeps keyboard focus on the edit field, when the dialog activates and on every tap of text_edit;
 * other events go to the base listener.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.LayoutListener;
import com.lanretec.framework.ui.layout.LayoutTextEditItem;

/**
 * The field of an edit dialog: it takes the keyboard as soon as the dialog opens, and again when
 * tapped.
 */
class EditContentHandler extends LayoutListener {
	final SellApp screen;
	final LayoutTextEditItem edit;

	EditContentHandler(SellApp screen, LayoutTextEditItem edit) {
		this.screen = screen;
		this.edit = edit;
	}

	@Override
	public void activate() {
		edit.setFocus(true);
	}

	@Override
	public boolean onEvent(String name, int event) {
		if (event == 2 && name.equals("text_edit")) {
			edit.setFocus(true);
			// The tap is consumed once focus is set.
			return true;
		}
		return super.onEvent(name, event);
	}
}
