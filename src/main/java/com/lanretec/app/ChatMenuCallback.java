/*
 * Runs when fetchNotifs ends and opens the room menu just under chat_menu, its left edge aligned
 * with the button, whatever result came back.
 */
package com.lanretec.app;

/**
 * Opens a ChatPanel's room menu under chat_menu once get_*_notif told whether the room notifies
 * this user; the menu opens also when the server could not tell.
 */
class ChatMenuCallback implements ResultCallback {
	final ChatPanel panel;

	ChatMenuCallback(ChatPanel panel) {
		this.panel = panel;
	}

	public void onResult(int result) {
		// A null message makes the room menu, and the listener serves both as the source of the
		// rows and as the handler of the chosen one.
		ChatMenuListener menu = new ChatMenuListener(panel, null);
		SellApp.getInstance().showMenu(panel.menuButton.getX(), panel.menuButton.getBottom(), menu.items, menu);
	}
}
