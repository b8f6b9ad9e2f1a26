/*
 * Deletes the message on a yes answer and redraws the panel's messages; any other answer changes
 * nothing.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;

/**
 * The answer to "delete this message?" in a ChatPanel: yes (0) deletes it.
 */
class MessageDeleteListener extends ResultListener {
	final ChatPanel panel;
	final Message message;

	MessageDeleteListener(ChatPanel panel, Message message) {
		this.panel = panel;
		this.message = message;
	}

	public boolean onResult(int type, Object payload) {
		if (type == 0) {
			message.delete();
			// Refreshed after the delete so that the list no longer shows the message.
			panel.refreshMessages();
		}
		return true;
	}
}
