/*
 * When the approve command's account fetch ends, closes the wait dialogs and then either opens the
 * main screen in mode 1 with submitEnabled set, or offers a retry with the login error text.
 */
package com.lanretec.app;

/**
 * The end of the approve launch command: the account of the app to approve is fetched, and its
 * main screen opens in the owner's mode with the approval offered in the settings menu.
 */
class LoginCompleteCallback implements ResultCallback {
	final LoginCallback parent;

	LoginCompleteCallback(LoginCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onResult(int result) {
		// Dismissed first on both paths, so neither the screen nor the retry dialog opens under a
		// wait dialog.
		parent.screen.dismissWaitDialogs();
		if (result == 0) {
			MainScreenParams params = new MainScreenParams(1);
			params.submitEnabled = true;
			parent.screen.showScreen(SellApp.STATE_MAIN, params);
		} else {
			parent.screen.showRetryDialog("!TXT_LOGIN_ERROR", null, null);
		}
	}
}
