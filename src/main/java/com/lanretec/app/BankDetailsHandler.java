/*
 * Handles the bank details dialog. On type 2 events it moves focus along the four text fields. On
 * "positive" it checks each field: any empty one gets its box pulsed and the status label shown;
 * if none are empty, the four values are written into the shared payout JSON object. One Animation
 * instance is reused for every highlighted box, and its end time is pushed forward each time it
 * starts.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutItem;
import com.lanretec.framework.ui.layout.LayoutTextEditItem;
import com.lanretec.framework.ui.layout.LayoutTextItem;

/**
 * Handles commands for the bank account dialog. Validates that all four
 * fields are non-empty before storing them. Highlights empty fields with a
 * pulsing animation.
 */
class BankDetailsHandler extends com.lanretec.framework.ui.layout.LayoutListener {
	final SellApp screen;
	final LayoutContainerItem container;
	final LayoutTextEditItem branchField, accountField, accountNameField, bankField;
	final LayoutTextItem statusLabel;
	final com.lanretec.framework.util.JsonObject payoutData;

	/**
	 * Built once with PulseInterpolator driving its values and shared by all four highlight boxes.
	 */
	com.lanretec.framework.ui.layout.Animation fadeEffect;

	BankDetailsHandler(SellApp screen, LayoutContainerItem container,
			LayoutTextEditItem branchField, LayoutTextEditItem accountField,
			LayoutTextEditItem accountNameField, LayoutTextEditItem bankField,
			LayoutTextItem statusLabel,
			com.lanretec.framework.util.JsonObject payoutData) {
		this.screen = screen;
		this.container = container;
		this.branchField = branchField;
		this.accountField = accountField;
		this.accountNameField = accountNameField;
		this.bankField = bankField;
		this.statusLabel = statusLabel;
		this.payoutData = payoutData;

		fadeEffect = new com.lanretec.framework.ui.layout.Animation(
				System.currentTimeMillis(),
				3000,
				255,
				new PulseInterpolator(this));
	}

	@Override
	public boolean onEvent(String command, int event) {

		// Acts only while this handler's container is the one held in screen.dialog and the event
		// type is 2; every other case goes to the base listener.
		if (container == screen.dialog && event == 2) {

			// Move the focus on to the next field
			if (command.equals("bank")) {
				branchField.setFocus(true);
				return true;
			}
			if (command.equals("branch")) {
				accountField.setFocus(true);
				return true;
			}
			if (command.equals("account")) {
				accountNameField.setFocus(true);
				return true;
			}
			if (command.equals("account_name")) {
				// The last field has no next field, so focus is simply cleared from it.
				accountNameField.setFocus(false);
				return true;
			}

			if (command.equals("positive")) {

				// Read all fields.
				String bank = bankField.getText();
				String branch = branchField.getText();
				String account = accountField.getText();
				String accountName = accountNameField.getText();

				boolean isValid = true;

				// Highlight empty fields with the pulsing animation.
				if (bank == null || bank.length() == 0) {
					isValid = false;

					// The checks do not stop at the first empty field, so with bank and account
					// both empty both boxes pulse. Each start sets endTime to now plus 3000
					// milliseconds, so a pulse ends three seconds after the tap.
					LayoutItem box = screen.dialog.findItem("bank_box");
					box.setBackgroundColor(0);
					fadeEffect.endTime = System.currentTimeMillis() + 3000;
					box.startAnimation(fadeEffect);
				}

				if (branch == null || branch.length() == 0) {
					isValid = false;

					LayoutItem box = screen.dialog.findItem("branch_box");
					box.setBackgroundColor(0);
					fadeEffect.endTime = System.currentTimeMillis() + 3000;
					box.startAnimation(fadeEffect);
				}

				if (account == null || account.length() == 0) {
					isValid = false;

					LayoutItem box = screen.dialog.findItem("account_box");
					box.setBackgroundColor(0);
					fadeEffect.endTime = System.currentTimeMillis() + 3000;
					box.startAnimation(fadeEffect);
				}

				if (accountName == null || accountName.length() == 0) {
					isValid = false;

					LayoutItem box = screen.dialog.findItem("account_name_box");
					box.setBackgroundColor(0);
					fadeEffect.endTime = System.currentTimeMillis() + 3000;
					box.startAnimation(fadeEffect);
				}

				// If any of the fields are missing display the error message.
				if (!isValid) {
					// The event is consumed and payoutData is left untouched, so earlier stored
					// values stay as they were.
					statusLabel.setVisible(true);
					statusLabel.invalidate();
					return true;
				}

				// Store the details.
				payoutData.putString("bank", bank);
				payoutData.putString("branch", branch);
				payoutData.putString("account", account);
				payoutData.putString("account_name", accountName);

				// After storing, false is returned, so the event is not consumed here, unlike the
				// failing path above.
				return false;
			}
		}

		return super.onEvent(command, event);
	}
}
