/*
 * Ends a request answer: it redraws the panel's messages and, on failure, shows a dialog.
 */
package com.lanretec.app;

/**
 * The end of the owner's answer to a request about a purchase (ChatPanel.answerRequest): the
 * request's row shows the purchase's state; a failure is told with errorText.
 */
class RequestAnswerCallback implements ResultCallback {
	final ChatPanel panel;
	final String errorText;

	RequestAnswerCallback(ChatPanel panel, String errorText) {
		this.panel = panel;
		this.errorText = errorText;
	}

	public void onResult(int result) {
		// The messages refresh on success and failure alike, before any error dialog.
		panel.refreshMessages();
		if (result != 0) {
			SellApp.getInstance().showQueryDialog(errorText, null, "!TXT_OK", null, null);
		}
	}
}
