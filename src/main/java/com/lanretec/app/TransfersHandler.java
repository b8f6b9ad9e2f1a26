/*
 * Turns each record in the reply's transfers list into a Transfer bound to the owner, keeping the
 * reply's order. On a failure the callback still gets the result, with an empty Vector rather than
 * null.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;

import java.util.Vector;

/**
 * get_transfers of a year: hands the transfers to the admin's account, newest first, to the
 * callback.
 */
class TransfersHandler implements ResponseListener {
	final AppDataManager owner;
	final PurchasesCallback callback;

	TransfersHandler(AppDataManager owner, PurchasesCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		Vector transfers = new Vector();
		if (result == 0) {
			JsonArray records = reply.getList("transfers");
			for (int i = 0; i < records.size(); i++) {
				transfers.addElement(new Transfer(owner, (JsonObject) records.get(i)));
			}
		}
		callback.onResult(result, transfers);
	}
}
