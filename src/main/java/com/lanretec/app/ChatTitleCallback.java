/*
 * Ignores the result and redraws the title from whatever customers holds now.
 */
package com.lanretec.app;

/**
 * The customer of the owner's ChatPanel was fetched: the title shows the customer's name.
 */
class ChatTitleCallback implements ResultCallback {
	final ChatPanel panel;

	ChatTitleCallback(ChatPanel panel) {
		this.panel = panel;
	}

	public void onResult(int result) {
		panel.showTitle();
	}
}
