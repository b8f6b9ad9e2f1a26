/*
 * A mouse listener on the dialog's panel that cancels on the press itself, not on release or
 * click.
 */
package com.lanretec.framework.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Cancels a ProgressDialog when the user taps it.
 */
class ProgressCancel extends MouseAdapter {
	final ProgressDialog dialog;

	ProgressCancel(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		dialog.cancel();
	}
}
