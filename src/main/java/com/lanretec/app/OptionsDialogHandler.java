/*
 * Turns taps on option buttons into an Integer index for a DialogListener and then closes the
 * dialog. Every other event goes to LayoutListener.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.DialogListener;
import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutListener;

/**
 * The option buttons of an options dialog ("option" plus the index): the tapped one goes to the
 * listener as result 0 with its index (Integer), and the dialog closes when the listener takes it
 * and it is still the current one. The cancel button is the dialog's own (DialogButtonHandler).
 */
class OptionsDialogHandler extends LayoutListener {
	final SellApp screen;
	final DialogListener listener;
	final LayoutContainerItem dialog;

	OptionsDialogHandler(SellApp screen, DialogListener listener, LayoutContainerItem dialog) {
		this.screen = screen;
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public boolean onEvent(String name, int event) {
		// Event 2 is a tap, and the name must be option followed by a digit. For example, option12
		// gives index 12, while a bare option or optionA falls through to the superclass.
		if (event == 2 && name.startsWith("option") && name.length() > 6 && Character.isDigit(name.charAt(6))) {
			Integer index = Integer.valueOf(name.substring(6));
			// With no listener the dialog always closes; a listener that returns false keeps it
			// open.
			if (listener == null || listener.onResult(0, index)) {
				// Another dialog may have replaced this one meanwhile, and that one must stay
				// open.
				if (screen.dialog == dialog) {
					screen.closeDialog(true);
				}
			}
			// A handled option tap returns true even when the dialog stays open.
			return true;
		}
		return super.onEvent(name, event);
	}
}
