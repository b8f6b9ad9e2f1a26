/*
 * Applies the status from the reply's purchase record to the matching Purchase held by the owner,
 * then notifies the listeners.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * request_redeem and redeem_coupon_rejected: the purchase held under the reply's purchase_id takes
 * the status the server gave it (1 waiting for the admin, 0 again after a rejection).
 */
class RequestRedeemHandler implements ResponseListener {
	final AppDataManager owner;
	final ResultCallback callback;

	RequestRedeemHandler(AppDataManager owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			JsonObject record = reply.getObject("purchase");
			// A purchase id the owner does not hold is ignored, and the listeners are not
			// refreshed.
			Purchase purchase = owner.getPurchase(record.getString("purchase_id"));
			if (purchase != null) {
				// A record without a status is taken as 0.
				purchase.setStatus(record.getInt("status", 0));
				owner.refreshListeners();
			}
		}
		// A null callback is allowed here.
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
