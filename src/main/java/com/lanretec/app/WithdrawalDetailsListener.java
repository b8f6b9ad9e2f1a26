/*
 * Acts only on result 0. A String value is trimmed and stored as account in data. A wait message
 * then shows, and the withdrawal settings are sent with a WithdrawalResultCallback that closes it.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.DialogListener;
import com.lanretec.framework.util.JsonObject;

/**
 * Saves the payout account entered for a type: the PayPal dialog gives the account as text (an
 * empty one keeps the dialog open), the bank dialog has written its fields into data already.
 */
class WithdrawalDetailsListener extends DialogListener {
	final SellApp screen;
	final int type;
	final JsonObject data;

	WithdrawalDetailsListener(SellApp screen, int type, JsonObject data) {
		this.screen = screen;
		this.type = type;
		this.data = data;
	}

	@Override
	public boolean onResult(int result, Object value) {
		// Any other result closes the dialog without saving.
		if (result != 0) {
			return true;
		}
		// The bank dialog hands over no String, so data is sent as that dialog's fields left it.
		if (value instanceof String) {
			String account = ((String) value).trim();
			if (account.length() == 0) {
				return false;
			}
			data.put("account", account);
		}
		screen.showWaitMessage(null);
		screen.dataManager.updateWithdrawalSettings(type, data, new WithdrawalResultCallback(screen));
		return true;
	}
}
