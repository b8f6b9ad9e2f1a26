/*
 * Ends a status change request. On success the local purchase takes the status that was asked for
 * and the listeners redraw; the callback, if any, always hears the result.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * coupon_change_status, a delivery order in process (2) or sent (3): the purchase takes the
 * status once the server has it.
 */
class CouponStatusHandler implements ResponseListener {
	final AppDataManager owner;
	final Purchase purchase;
	final int status;
	final ResultCallback callback;

	CouponStatusHandler(AppDataManager owner, Purchase purchase, int status, ResultCallback callback) {
		this.owner = owner;
		this.purchase = purchase;
		this.status = status;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			// On failure the local purchase is left as it was.
			purchase.setStatus(status);
			owner.refreshListeners();
		}
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
