/*
 * Runs after approveApp on the stored promo code path. The code passed in is not read: the wait
 * message is dismissed and a success dialog reports to the plan handler's callback.
 */
package com.lanretec.app;

class PublishSuccessCallback implements ResultCallback {
	final PromoCodeResultCallback parent;

	PublishSuccessCallback(PromoCodeResultCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onResult(int code) {
		parent.parent.screen.dismissWaitDialogs();

		String text = "!TXT_PUBLISH_SUCCESS_TEXT";
		// App status 3 selects the licensed text over the publish text.
		if (parent.parent.screen.dataManager.getAppDetails().getStatus() == 3)
			text = "!TXT_LICENSED_SUCCESS_TEXT";

		SellApp.getInstance().showValueQueryDialog(
				"app_submitted",
				"!TXT_PUBLISH_SUCCESS_TITLE",
				text,
				"!TXT_PUBLISH_SUCCESS_BUT",
				null,
				null,
				parent.parent.callback);
	}
}
