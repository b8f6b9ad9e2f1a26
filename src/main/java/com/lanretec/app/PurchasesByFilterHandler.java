/*
 * Maps filter 0, 1 or 2 onto one of the owner's three purchase vectors and one settings key,
 * refills that vector from the reply, and saves the raw list.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;

import java.util.Vector;

/**
 * get_purchases by filter: 0 all of the app's purchases (the admin's, ALLPURCHASES), 1 the
 * customer's unused ones (UNUSEDPURCHASES), 2 the used ones (USEDPURCHASES). The list is replaced
 * and stored.
 */
class PurchasesByFilterHandler implements ResponseListener {
	/**
	 * Ordered like the lists array in onResponse, with the index equal to the filter, so filter
	 * must be 0, 1 or 2.
	 */
	static final String[] SETTINGS = {"ALLPURCHASES", "UNUSEDPURCHASES", "USEDPURCHASES"};

	final AppDataManager owner;
	final int filter;
	final ResultCallback callback;

	PurchasesByFilterHandler(AppDataManager owner, int filter, ResultCallback callback) {
		this.owner = owner;
		this.filter = filter;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			// For example, filter 1 fills unusedPurchases and saves under UNUSEDPURCHASES.
			Vector[] lists = {owner.allPurchases, owner.unusedPurchases, owner.usedPurchases};
			JsonArray purchases = reply.getList("purchases");
			owner.loadPurchases(lists[filter], purchases);
			// The raw JSON array is saved, not the Purchase objects built from it.
			owner.saveSetting(SETTINGS[filter], purchases);
			owner.refreshListeners();
		}
		// A null callback is allowed here.
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
