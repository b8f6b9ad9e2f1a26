/*
 * Receives the sign-in result. Code 0 passes the token to SessionObserver.onSignedIn, and the wait
 * stays up for the next step; any other code closes the wait first.
 */
package com.lanretec.app;

import com.lanretec.framework.os.impl.LoginListener;

/**
 * The Facebook sign-in of the setup screen: its token signs the account up; a cancel (-5) only
 * ends the wait, any other code tells of the failure.
 */
class SetupLoginListener implements LoginListener {
	final SessionObserver view;

	SetupLoginListener(SessionObserver view) {
		this.view = view;
	}

	@Override
	public void onLoginResult(int code, String accountName, String token, String userId) {
		if (code == 0) {
			view.onSignedIn(token);
		} else {
			view.app.dismissWaitDialogs();
			if (code != -5) {
				view.app.showRetryDialog("!TXT_FB_LOGIN_ERROR", null, null);
			}
		}
	}
}
