package com.lanretec.framework.ui;

/**
 * The notifications of the app shown in the window.
 */
public interface NotificationManager {
	/** The listener hears the notifications opened; null stops that. */
	void setListener(NotificationListener listener);

	/** Takes the notification with the id of info out of the window. */
	void clear(NotificationInfo info);
}
