/*
 * Runs when the country fetch ends and picks the next step of a shipped purchase: a failure shows
 * a retry dialog, an address that must be asked for opens the address dialog, and otherwise
 * onPurchased runs. PurchaseRequest receives this callback, so it reaches sellApp, address and
 * onPurchased through it.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * The country list loaded before a shipped purchase: a shipping address that lacks a required
 * field, or any address when force is set (shipping abroad, where the country must be chosen), is
 * asked for in the address dialog, and PurchaseRequest saves it before the purchase goes on;
 * a complete address lets the purchase go on at once.
 */
class CountriesLoadedCallback implements ResultCallback {
	/**
	 * The fields of an address that must not be empty, as the address dialog requires them.
	 */
	static final String[] REQUIRED = { "name", "address1", "city", "country", "phone", "email" };

	final SellApp sellApp;
	final AddressInfo address;
	final boolean force;
	final Runnable onPurchased;

	CountriesLoadedCallback(SellApp sellApp, AddressInfo address, boolean force, Runnable onPurchased) {
		this.sellApp = sellApp;
		this.address = address;
		this.force = force;
		this.onPurchased = onPurchased;
	}

	@Override
	public void onResult(int result) {
		// Wait dialogs close first in every branch, so none stays over the dialog that follows.
		sellApp.dismissWaitDialogs();
		if (result != 0) {
			sellApp.showRetryDialog("!TXT_PURCHASE_ERROR", null, null);
		} else if (force || !isComplete()) {
			// The dialog edits a copy, so the stored address changes only once the server has it.
			sellApp.showAddressDialog("!TXT_ADDRESS_TITLE", (JsonObject) address.record.copy(), !force,
					"!TXT_ADDRESS_CONTINUE", "!TXT_CANCEL", new PurchaseRequest(this));
		} else {
			onPurchased.run();
		}
	}

	/**
	 * A field counts as missing when it is null or only whitespace. Example: a phone of two spaces
	 * makes the address incomplete, and the dialog opens.
	 */
	boolean isComplete() {
		for (int i = 0; i < REQUIRED.length; i++) {
			String value = address.record.getString(REQUIRED[i]);
			if (value == null || value.trim().length() == 0) {
				return false;
			}
		}
		return true;
	}
}
