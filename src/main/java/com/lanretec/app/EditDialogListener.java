/*
 * Stands between the edit dialog and the caller's listener, putting the field's text in place of
 * the positive result's value and forwarding canClose.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.DialogListener;
import com.lanretec.framework.ui.layout.LayoutTextEditItem;

/**
 * The result of an edit dialog (SellApp.showTextEditor) for its caller's listener: the positive
 * button gives the text of the dialog's field ("text_edit"), any other result no value.
 */
class EditDialogListener extends DialogListener {
	final SellApp screen;
	final DialogListener listener;

	EditDialogListener(SellApp screen, DialogListener listener) {
		this.screen = screen;
		this.listener = listener;
	}

	@Override
	public boolean onResult(int result, Object value) {
		// Without a caller listener, every result lets the dialog close.
		if (listener == null) {
			return true;
		}
		if (result == 0) {
			// Read from the screen's current dialog, so this must run while the edit dialog is
			// still screen.dialog, before it closes.
			LayoutTextEditItem edit = (LayoutTextEditItem) screen.dialog.findItem("text_edit");
			return listener.onResult(0, edit.getText());
		}
		return listener.onResult(result, null);
	}

	@Override
	public boolean canClose() {
		// Without a caller listener the dialog may always close.
		return listener == null || listener.canClose();
	}
}
