/*
 * Keeps the page container and tab bar in step: the event's source supplies the index, and
 * selectTab runs only for a valid index differing from state.tab.
 */
package com.lanretec.app;

import com.lanretec.framework.util.Callback;

class SelectionListener implements Callback {
	final AppBuilderView screen;
	
	SelectionListener(AppBuilderView screen) {
		this.screen = screen;
	}

	@Override
	public void onEvent(Object source) {
		int selectedIndex;
		if (source == screen.mainContainer) {
			selectedIndex = screen.mainContainer.getCurrentPage();
		} else {
			selectedIndex = screen.tabs.getSelectedIndex();
		}
		if (selectedIndex >= 0 && selectedIndex != screen.state.tab) {
			screen.selectTab(selectedIndex);
		}
	}
}
