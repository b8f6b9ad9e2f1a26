/*
 * One callback type serves every setup request, with step telling which, and the SessionObserver
 * it holds is the screen it drives. Failures other than a search all take one path, choosing the
 * error text by step: CREATED and EMAIL have their own, while SIGNED_UP and PAGES share the login
 * error.
 */
package com.lanretec.app;

/**
 * The end of a request of the setup screen, by its step: signed up, then the pages are loaded;
 * the pages loaded or found show; the app made asks for the e-mail; the e-mail saved opens the
 * main screen. A failure ends the wait with an error to retry from the screen.
 */
class SetupStepCallback implements ResultCallback {
	static final int SIGNED_UP = 0;
	static final int PAGES = 1;
	static final int FOUND = 2;
	static final int CREATED = 3;
	static final int EMAIL = 4;

	final SessionObserver view;
	final int step;

	SetupStepCallback(SessionObserver view, int step) {
		this.view = view;
		this.step = step;
	}

	@Override
	public void onResult(int result) {
		SellApp app = view.app;
		if (step == FOUND) {
			// A search shows no wait and no error: the list keeps what it shows, and a page picked
			// before the answer came keeps its step.
			if (result == 0 && "pages".equals(view.root.getState())) {
				view.showPages(app.dataManager.getFoundPages());
			}
			return;
		}
		if (result != 0) {
			app.dismissWaitDialogs();
			app.showRetryDialog(step == CREATED ? "!TXT_CREATE_APP_ERROR"
					: step == EMAIL ? "!TXT_CHANGEEMAIL_ERROR" : "!TXT_LOGIN_ERROR", null, null);
			return;
		}
		switch (step) {
			case SIGNED_UP:
				// After sign-up the wait stays up; loadPages shows it again and the PAGES step
				// closes it.
				view.loadPages();
				break;
			case PAGES:
				app.dismissWaitDialogs();
				view.showPages(app.dataManager.getAdminPages());
				break;
			case CREATED:
				app.dismissWaitDialogs();
				view.askEmail();
				break;
			// Only EMAIL reaches default, since FOUND returned early and every other step has its
			// own case.
			default:
				// The setup screen is left as the splash is (ServiceInitializer.handOver).
				app.dismissWaitDialogs();
				app.replaceScreen(SellApp.STATE_MAIN, new MainScreenParams(1));
				break;
		}
	}
}
