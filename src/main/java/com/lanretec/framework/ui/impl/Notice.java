/*
 * A button for one shown notification that reports only its id back to its NotificationManagerImpl
 * when opened, so the manager looks up the message and calls the listener.
 */
package com.lanretec.framework.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

import com.lanretec.framework.ui.Application;
import com.lanretec.framework.ui.NotificationInfo;

/**
 * A notification shown at the top of the window; a tap opens it. A press on it that brings the
 * paused app's window back opens it at once, before the app resumes (WindowLifecycle), as a phone
 * opens a notification before its app comes to the foreground.
 */
class Notice extends JButton implements ActionListener {
	final NotificationManagerImpl manager;
	final NotificationInfo info;
	final String message;

	Notice(NotificationManagerImpl manager, NotificationInfo info, String message) {
		super(info.title);
		this.manager = manager;
		this.info = info;
		this.message = message;
		addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		manager.open(info.id);
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		// A press while the app is not in the foreground opens the notice at once and is not
		// passed on, so the button never sees that press; every other event goes through normal
		// button handling, where a click reaches actionPerformed.
		if (e.getID() == MouseEvent.MOUSE_PRESSED && !Application.getCurrent().isForeground()) {
			manager.open(info.id);
		} else {
			super.processMouseEvent(e);
		}
	}
}
