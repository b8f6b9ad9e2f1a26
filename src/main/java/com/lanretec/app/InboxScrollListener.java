/*
 * On every scroll change, passes the inbox list's scroll offset, as AboutScrollListener.scrollOf
 * measures it for chat_page, to the screen's fade; unlike the feed, it starts no timers.
 */
package com.lanretec.app;

import com.lanretec.framework.util.ChangeListener;

/**
 * The owner's inbox scrolling slides the tab bar and fades the logo.
 */
class InboxScrollListener implements ChangeListener {
	final AppBuilderView screen;

	InboxScrollListener(AppBuilderView screen) {
		this.screen = screen;
	}

	public void onChange(Object source) {
		screen.applyScrollFade(AboutScrollListener.scrollOf(screen, screen.chatInbox, "chat_page"));
	}
}
