/*
 * Turns every change of the about list's scroll into a pixel offset and hands it to the view's
 * applyScrollFade, which slides the tab bar and fades the logo.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutItem;
import com.lanretec.framework.ui.layout.LayoutListExItem;
import com.lanretec.framework.util.ChangeListener;

/**
 * The about list's scrolling slides the tab bar and fades the logo (applyScrollFade).
 */
class AboutScrollListener implements ChangeListener {
	final AppBuilderView screen;

	AboutScrollListener(AppBuilderView screen) {
		this.screen = screen;
	}

	public void onChange(Object source) {
		screen.applyScrollFade(scrollOf(screen, screen.aboutList, "about_page"));
	}

	/**
	 * How far the list is scrolled, in pixels: the distance of its first row (header_dummy, found
	 * in the page container that holds the list) above the list's top. 0 when there is no such row.
	 */
	static int scrollOf(AppBuilderView screen, LayoutListExItem list, String page) {
		// The page item is cast to a container and searched for the header row. For example, a
		// list top at y=100 and a header at y=-50 give 150 pixels scrolled.
		LayoutItem header = ((LayoutContainerItem) screen.rootContainer.findItem(page)).findItem("header_dummy");
		return header != null ? list.getY() - header.getY() : 0;
	}
}
