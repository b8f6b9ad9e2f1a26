package com.lanretec.framework.ui.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import com.lanretec.framework.ui.NotificationInfo;

/**
 * A notification shown at the top of the window; a tap opens it.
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
}
