/*
 * A dialog listener that hands the entered address to the data manager and continues through
 * PurchaseResultCallback.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.DialogListener;
import com.lanretec.framework.util.JsonObject;

/**
 * The address dialog's listener before a shipped purchase: the address entered (result 0) is
 * saved as the customer's, behind a wait message, and PurchaseResultCallback goes on with the
 * purchase (host.onPurchased) once it is. A cancelled dialog ends the purchase.
 */
class PurchaseRequest extends DialogListener {
	final CountriesLoadedCallback host;

	PurchaseRequest(CountriesLoadedCallback host) {
		this.host = host;
	}

	public boolean onResult(int code, Object value) {
		if (code == 0) {
			host.sellApp.showWaitMessage(null);
			// The dialog's value is cast to a JsonObject without a check, so it must hold the
			// address.
			host.sellApp.dataManager.updateCustomerAddress((JsonObject) value, new PurchaseResultCallback(this));
		}
		// Returns true for every code, cancel included.
		return true;
	}
}
