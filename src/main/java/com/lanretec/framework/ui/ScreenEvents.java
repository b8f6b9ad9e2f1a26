/*
 * Adapts the layout package's LayoutListener class to the ui LayoutListener interface, passing
 * each item's name, event and handled result straight through.
 */
package com.lanretec.framework.ui;

/**
 * The handler of a screen's layout: the events of its items go to the screen's view.
 */
class ScreenEvents extends com.lanretec.framework.ui.layout.LayoutListener {
	final LayoutListener view;

	ScreenEvents(LayoutListener view) {
		this.view = view;
	}

	@Override
	public boolean onEvent(String name, int event) {
		return view.onElementTapped(name, event);
	}
}
