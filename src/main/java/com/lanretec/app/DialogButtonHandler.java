/*
 * Maps a dialog's four button names to a result for its listener, and closes the dialog when that
 * is allowed.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.DialogListener;
import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutListener;

/**
 * The buttons of a dialog made by SellApp.showDialog: "positive" and "single_positive" report
 * result 0, "negative" and "single_negative" result 1, with the dialog's source as the value; a
 * button counts only when the dialog was given its text. The dialog then closes, unless the
 * listener keeps it open or another dialog has replaced it.
 */
class DialogButtonHandler extends LayoutListener {
	final SellApp screen;
	final String positiveText;
	final String negativeText;
	final DialogListener listener;
	final Object source;
	final LayoutContainerItem dialog;

	DialogButtonHandler(SellApp screen, String positiveText, String negativeText, DialogListener listener,
			Object source, LayoutContainerItem dialog) {
		this.screen = screen;
		this.positiveText = positiveText;
		this.negativeText = negativeText;
		this.listener = listener;
		this.source = source;
		this.dialog = dialog;
	}

	@Override
	public boolean onEvent(String name, int event) {
		if (event == 2) {
			// -1 marks a tap on no counted button, and such taps go to the base listener. Example:
			// tapping negative on a dialog made with a null negative text leaves -1.
			int result = -1;
			if (positiveText != null && (name.equals("positive") || name.equals("single_positive"))) {
				result = 0;
			} else if (negativeText != null && (name.equals("negative") || name.equals("single_negative"))) {
				result = 1;
			}
			if (result >= 0) {
				// Closing waits for the listener's true and for the dialog still being current, so
				// a dialog the listener opened is not closed by this tap.
				if (listener == null || listener.onResult(result, source)) {
					if (screen.dialog == dialog) {
						screen.closeDialog(true);
					}
				}
				return true;
			}
		}
		return super.onEvent(name, event);
	}
}
