/*
 * On every layout event, saves the app name unless the name field still has focus, then returns
 * false.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.LayoutListener;

class RefreshHandler extends LayoutListener {
	final AppBuilderView screen;
	
	RefreshHandler(AppBuilderView screen) {
		this.screen = screen;
	}
	
	@Override
	public boolean onEvent(String name, int event) {
		if (!screen.nameEdit.isFocused()) {
			screen.saveName();
		}
		return false;
	}
}
