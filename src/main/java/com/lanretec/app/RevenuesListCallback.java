/*
 * Routes one answer to the revenues dialog handler. The transfers flag picks onTransfersLoaded or
 * onPurchasesLoaded. The request number given at construction goes along with the items, and the
 * result code is not passed on.
 */
package com.lanretec.app;

import java.util.Vector;

/**
 * The purchases of a month, or the transfers of a year, fetched for the revenues dialog; request
 * tells the handler whether they are still the ones it waits for.
 */
class RevenuesListCallback implements PurchasesCallback {
	final RevenuesDialogHandler owner;
	final boolean transfers;
	final int request;

	RevenuesListCallback(RevenuesDialogHandler owner, boolean transfers, int request) {
		this.owner = owner;
		this.transfers = transfers;
		this.request = request;
	}

	@Override
	public void onResult(int result, Vector items) {
		if (transfers) {
			owner.onTransfersLoaded(request, items);
		} else {
			owner.onPurchasesLoaded(request, items);
		}
	}
}
