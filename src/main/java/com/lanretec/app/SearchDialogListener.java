/*
 * Passes the dialog's result code to the caller's listener, always with a null value. The caller's
 * listener also decides whether the dialog may close. With no listener, both calls return true.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.DialogListener;

/**
 * The buttons of a search dialog (SellApp.showLocationEditor) for its caller's listener. Its only
 * button gives up the search (result 1, no value); a chosen result reaches the listener from
 * SearchContentHandler instead.
 */
class SearchDialogListener extends DialogListener {
	final SellApp screen;
	final DialogListener listener;

	SearchDialogListener(SellApp screen, DialogListener listener) {
		this.screen = screen;
		this.listener = listener;
	}

	@Override
	public boolean onResult(int result, Object value) {
		return listener == null || listener.onResult(result, null);
	}

	@Override
	public boolean canClose() {
		return listener == null || listener.canClose();
	}
}
