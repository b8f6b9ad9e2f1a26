/*
 * A mutable record; clear finds the notification by its id.
 */
package com.lanretec.framework.ui;

/**
 * A notification as the window shows it: its id, its title, and the name of its icon.
 */
public class NotificationInfo {
	public String id;
	public String title;
	public String icon;
}
