/*
 * Carries one raw push string to the UI thread, where run hands it to
 * NotificationManagerImpl.showMessage, which replaces any notice that has the same id.
 */
package com.lanretec.framework.ui.impl;

/**
 * One push notification as it arrives: shown at the top of the window, where it waits until the
 * user opens it, as a phone's notification waits in its shade (Notice), whether the app is in
 * the foreground or paused.
 */
class PushDelivery implements Runnable {
	final String message;

	PushDelivery(String message) {
		this.message = message;
	}

	public void run() {
		NotificationManagerImpl.getInstance().showMessage(message);
	}
}
