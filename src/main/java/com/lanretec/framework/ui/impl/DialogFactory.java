/*
 * One shared factory hands out progress dialogs; each call builds a new ProgressDialog from the
 * arguments exactly as given, and nothing is cached or reused between calls.
 */
package com.lanretec.framework.ui.impl;

import com.lanretec.framework.ui.ProgressDialog;

/**
 * Makes the dialogs the window shows outside the app's layouts.
 */
public class DialogFactory {
	private static final DialogFactory instance = new DialogFactory();

	public static DialogFactory getInstance() {
		return instance;
	}

	/** A progress dialog with the message; the title and the icon (a shipped image's name) may be null. */
	public ProgressDialog createProgressDialog(String message, String title, String icon) {
		return new ProgressDialog(message, title, icon);
	}
}
