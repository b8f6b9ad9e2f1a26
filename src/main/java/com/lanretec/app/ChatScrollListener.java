/*
 * Passes each scroll change of chatContainer to applyScrollFade with its current vertical offset;
 * the source argument is ignored.
 */
package com.lanretec.app;

import com.lanretec.framework.util.ChangeListener;

/**
 * The chat container's scrolling slides the tab bar and fades the logo.
 */
class ChatScrollListener implements ChangeListener {
	final AppBuilderView screen;

	ChatScrollListener(AppBuilderView screen) {
		this.screen = screen;
	}

	public void onChange(Object source) {
		screen.applyScrollFade(screen.chatContainer.getScrollY());
	}
}
