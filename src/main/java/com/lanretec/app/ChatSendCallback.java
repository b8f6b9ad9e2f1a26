package com.lanretec.app;

/**
 * The end of sending a ChatPanel message: the room shows as the server has it; a message that
 * could not be sent is gone from it, and a dialog says so.
 */
class ChatSendCallback implements ResultCallback {
	final ChatPanel panel;

	ChatSendCallback(ChatPanel panel) {
		this.panel = panel;
	}

	public void onResult(int result) {
		panel.refreshMessages();
		if (result != 0) {
			SellApp.getInstance().showQueryDialog("!TXT_SEND_ERROR", null, "!TXT_OK", null, null);
		}
	}
}
