/*
 * Closes the wait dialogs first. It then shows a success note for result 0, or an error query with
 * one OK button for any other result.
 */
package com.lanretec.app;

/**
 * Tells how saving the payout account went.
 */
class WithdrawalResultCallback implements ResultCallback {
	final SellApp screen;

	WithdrawalResultCallback(SellApp screen) {
		this.screen = screen;
	}

	@Override
	public void onResult(int result) {
		screen.dismissWaitDialogs();
		if (result == 0) {
			screen.showNoteDefault("!TXT_LINKACCOUNT_SUCCESS");
		} else {
			screen.showQueryDialog("!TXT_LINKACCOUNT_ERROR", "!TXT_OK", null, null, null);
		}
	}
}
