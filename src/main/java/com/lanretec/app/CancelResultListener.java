/*
 * Ends the cancel flow: closes the wait dialogs, and on success logs the event and shows the done
 * message; on failure it shows the still-active message.
 */
package com.lanretec.app;

/**
 * The end of a cancel (unsubscribe): tells the owner the app was deleted (it was never
 * submitted) or removed from the store, or that it is still active when the request failed.
 */
class CancelResultListener implements ResultCallback {
	final AppBuilderView editor;
	/** Taken before the request, which sets the status to 0. */
	final boolean isApp;

	CancelResultListener(AppBuilderView editor) {
		this.editor = editor;
		// Status 0 (never submitted) means the whole app is being cancelled; any other status
		// means only the subscription.
		this.isApp = editor.app.getStatus() == 0;
	}

	public void onResult(int result) {
		// The wait dialog closes on success and on failure alike.
		SellApp.getInstance().dismissWaitDialogs();
		if (result == 0) {
			editor.appModel.trackEvent(isApp ? "app cancelled" : "subscription cancelled", 1);
			SellApp.getInstance().showQueryDialog(isApp ? "!TXT_CANCELAPP_CONFIRM" : "!TXT_CANCELSUB_CONFIRM", null, "!TXT_CANCELSUB_CONFIRM_CLOSE", null, null);
		} else {
			SellApp.getInstance().showQueryDialog("!TXT_CANCELSUB_UNCONFIRMED", null, "!TXT_CANCELSUB_UNCONFIRMED_CLOSE", null, null);
		}
	}
}
