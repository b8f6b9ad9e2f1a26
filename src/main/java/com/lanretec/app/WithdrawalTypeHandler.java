/*
 * On result 0 it maps the chosen index to a payout type through the types strings and prepares the
 * details to edit. It then opens the matching editor with a WithdrawalDetailsListener that saves
 * them. The titles and descs arrays are indexed in the same way as types.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.DialogListener;
import com.lanretec.framework.util.JsonObject;

/**
 * The payout type chosen in the withdrawal settings (result 0 with its index): type 0, PayPal,
 * asks for the account in an edit dialog, any other type for the bank account in the bank
 * dialog. The details of the type now linked fill the dialog; WithdrawalDetailsListener saves
 * them.
 */
class WithdrawalTypeHandler extends DialogListener {
	final SellApp screen;
	final String[] types;
	final AppDetails details;
	final String[] titles;
	final String[] descs;

	WithdrawalTypeHandler(SellApp screen, String[] types, AppDetails details, String[] titles, String[] descs) {
		this.screen = screen;
		this.types = types;
		this.details = details;
		this.titles = titles;
		this.descs = descs;
	}

	@Override
	public boolean onResult(int result, Object value) {
		if (result != 0) {
			return true;
		}
		int index = ((Integer) value).intValue();
		// types holds numbers as text; " 1" trims to 1, a bank type, and text that is not a number
		// throws NumberFormatException.
		int type = Integer.parseInt(types[index].trim());
		// Only the type already linked starts from a copy of its saved details. Choosing another
		// type starts empty, and editing the copy leaves the saved details untouched until the
		// server confirms.
		JsonObject data = details.getWithdrawalMethod() == type && details.getWithdrawalDetails() != null
				? (JsonObject) details.getWithdrawalDetails().copy()
				: new JsonObject();
		WithdrawalDetailsListener next = new WithdrawalDetailsListener(screen, type, data);
		if (type == 0) {
			// When PayPal is the type already linked, the editor starts from the saved account.
			screen.showTextEditor(null, titles[index], descs[index], data.getString("account"), "!TXT_EMAIL_ADDRESS", 1088,
					false, "!TXT_LINKACCOUNT_SAVE", "!TXT_LINKACCOUNT_ABORT", next);
		} else {
			screen.showBankDialog(titles[index], descs[index], null, data, "!TXT_LINKACCOUNT_SAVE",
					"!TXT_LINKACCOUNT_ABORT", next);
		}
		return true;
	}
}
