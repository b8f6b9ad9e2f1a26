/*
 * A single callback carrying the opened notification's message.
 */
package com.lanretec.framework.ui;

/**
 * Told when the user opens a notification of the app, with its message.
 */
public interface NotificationListener {
	void onNotificationOpened(String message);
}
