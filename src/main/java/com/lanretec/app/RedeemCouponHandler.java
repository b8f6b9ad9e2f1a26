/*
 * Updates the Purchase object that was given when the request was made, not one looked up from the
 * reply, then notifies the listeners.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * redeem_coupon, the admin's acceptance of a redeem request: the purchase becomes redeemed (3).
 */
class RedeemCouponHandler implements ResponseListener {
	final AppDataManager owner;
	final Purchase purchase;
	final ResultCallback callback;

	RedeemCouponHandler(AppDataManager owner, Purchase purchase, ResultCallback callback) {
		this.owner = owner;
		this.purchase = purchase;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			// The status changes only on success; a failure leaves the purchase as it was.
			purchase.setStatus(3);
			owner.refreshListeners();
		}
		// A null callback is allowed here.
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
