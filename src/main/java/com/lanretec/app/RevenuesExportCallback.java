/*
 * Ends the revenues export: the wait dialogs close first, then result 0 shows the export note and
 * any other result shows the network error note.
 */
package com.lanretec.app;

import java.util.Vector;

/**
 * The end of an export from the revenues dialog: the server has mailed the list to the owner.
 */
class RevenuesExportCallback implements PurchasesCallback {
	final SellApp screen;

	RevenuesExportCallback(SellApp screen) {
		this.screen = screen;
	}

	@Override
	public void onResult(int result, Vector items) {
		screen.dismissWaitDialogs();
		screen.showNoteDefault(result == 0 ? "!TXT_REVENUES_EXPORT_NOTE" : "!TXT_NETWORK_ERROR");
	}
}
