/*
 * Runs after approveApp on the subscribe page path. The code passed in is not read; the wait
 * message is dismissed and the success dialog reports to the original callback.
 */
package com.lanretec.app;

class SubscribeSuccessCallback implements ResultCallback {
	final SubscribeResultHandler parent;

	SubscribeSuccessCallback(SubscribeResultHandler parent) {
		this.parent = parent;
	}

	@Override
	public void onResult(int code) {
		parent.screen.dismissWaitDialogs();

		// Display the publish success message.
		String text = "!TXT_PUBLISH_SUCCESS_TEXT";
		// Status 3 picks the licensed text over the publish text.
		if (parent.screen.dataManager.getAppDetails().getStatus() == 3)
			text = "!TXT_LICENSED_SUCCESS_TEXT";

		SellApp.getInstance().showValueQueryDialog(
				"app_submitted",
				"!TXT_PUBLISH_SUCCESS_TITLE",
				text,
				"!TXT_PUBLISH_SUCCESS_BUT",
				null,
				null,
				parent.callback);
	}
}
