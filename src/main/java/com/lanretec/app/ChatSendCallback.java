/*
 * Redraws the panel first in every case, so a message that failed is already gone from the list
 * when the dialog appears.
 */
package com.lanretec.app;

/**
 * The end of sending a ChatPanel message: the room shows as the server has it; a message that
 * could not be sent is gone from it, and a dialog says so: a writer the shop blocked (-3, not
 * allowed) gets the blocked answer.
 */
class ChatSendCallback implements ResultCallback {
	final ChatPanel panel;

	ChatSendCallback(ChatPanel panel) {
		this.panel = panel;
	}

	public void onResult(int result) {
		panel.refreshMessages();
		if (result != 0) {
			// Any other nonzero result gets the generic send error with an OK button; the dialog
			// has no second button and no listener.
			boolean blocked = result == -3;
			SellApp.getInstance().showQueryDialog(blocked ? "!TXT_BLOCKED_ERROR" : "!TXT_SEND_ERROR", null, blocked ? "!TXT_BLOCKED_ERROR_OK" : "!TXT_OK", null, null);
		}
	}
}
