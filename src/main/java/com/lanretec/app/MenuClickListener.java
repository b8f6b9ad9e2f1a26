/*
 * Turns a tap on the shade into the close_side_slider action with event 2, and consumes every
 * event it receives.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.LayoutListener;

/**
 * Taps on the side panels (menu_container, purchases_container) and on the shade beside them
 * (app_shade) that no item inside takes: a tap on the shade closes the open panel, a tap on a
 * panel's free space does nothing.
 */
class MenuClickListener extends LayoutListener {
	final AppBuilderView editor;

	MenuClickListener(AppBuilderView editor) {
		this.editor = editor;
	}

	public boolean onEvent(String name, int event) {
		if (name.equals("app_shade")) {
			editor.onElementTapped("close_side_slider", 2);
		}
		return true;
	}
}
