/*
 * Holds the room and text as they were when send was tapped and posts them when run, so the target
 * room is fixed before login.
 */
package com.lanretec.app;

/**
 * Sends a ChatPanel's text once the writer is logged in (SellApp.requireLogin).
 */
class ChatSendTask implements Runnable {
	final ChatPanel panel;
	final String threadId;
	final String text;

	ChatSendTask(ChatPanel panel, String threadId, String text) {
		this.panel = panel;
		this.threadId = threadId;
		this.text = text;
	}

	public void run() {
		panel.post(threadId, text);
	}
}
