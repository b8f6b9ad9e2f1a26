/*
 * Turns a purchases reply into a Vector of Purchase objects for a PurchasesCallback, without
 * storing them in any of the owner's purchase lists.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;

import java.util.Vector;

/**
 * get_purchases of a month or of one flyer: hands the purchases, newest first, to the callback.
 */
class MonthlyPurchasesHandler implements ResponseListener {
	final AppDataManager owner;
	final PurchasesCallback callback;

	MonthlyPurchasesHandler(AppDataManager owner, PurchasesCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		// Each reply gets a fresh Vector; on failure the callback still receives it, empty.
		Vector purchases = new Vector();
		if (result == 0) {
			JsonArray records = reply.getList("purchases");
			for (int i = 0; i < records.size(); i++) {
				// Each record becomes a Purchase bound to the owner, kept in the reply's order.
				purchases.addElement(new Purchase(owner, (JsonObject) records.get(i)));
			}
		}
		// Called without a null check, so callback must be set.
		callback.onResult(result, purchases);
	}
}
