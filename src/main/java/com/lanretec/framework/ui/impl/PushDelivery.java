package com.lanretec.framework.ui.impl;

import com.lanretec.framework.ui.Application;

/**
 * One push notification as it arrives: shown at the top of the window; when the app is paused it
 * is handed to the app at once, as a phone hands on a push that comes in the background. In the
 * foreground it is opened when the user taps it.
 */
class PushDelivery implements Runnable {
	final Application app;
	final String message;

	PushDelivery(Application app, String message) {
		this.app = app;
		this.message = message;
	}

	public void run() {
		NotificationManagerImpl manager = NotificationManagerImpl.getInstance();
		String id = manager.showMessage(message);
		if (!app.isForeground()) {
			manager.open(id);
		}
	}
}
