/*
 * Handles the reply to a request for the subscription offer. On result 0 it writes the plans, the
 * vendors, the trial days, the promo code it was asked with and that code's description into
 * FeatureFlags, then saves them. A non-null callback hears every result, after that update.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * get_subscribe_params: stores the subscription offer the subscribe dialog shows: plans, vendors,
 * trial days and, for a valid promo code, the code and its description (SUBSCRIBE_PLANS,
 * SUBSCRIBE_VENDORS, SUBSCRIBE_TRIAL_DAYS, SUBSCRIBE_PROMO_CODE, SUBSCRIBE_PROMO_CODE_DESC).
 */
class SubscribeParamsHandler implements ResponseListener {
	final AppDataManager owner;
	final String promoCode;
	final ResultCallback callback;

	SubscribeParamsHandler(AppDataManager owner, String promoCode, ResultCallback callback) {
		this.owner = owner;
		this.promoCode = promoCode;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			// The lists are kept as the text their toString gives, so a reader of SUBSCRIBE_PLANS
			// or SUBSCRIBE_VENDORS must parse that text back.
			FeatureFlags.putString("SUBSCRIBE_PLANS", reply.getList("plans").toString());
			FeatureFlags.putString("SUBSCRIBE_VENDORS", reply.getList("vendors").toString());
			// A reply without trial_days stores 0.
			FeatureFlags.setLong("SUBSCRIBE_TRIAL_DAYS", reply.getInt("trial_days", 0));
			// Asked without a code, the code stored before is dropped.
			FeatureFlags.putString("SUBSCRIBE_PROMO_CODE", promoCode);
			FeatureFlags.putString("SUBSCRIBE_PROMO_CODE_DESC", reply.getString("promo_code_desc"));
			// One save after all five puts, so the whole offer is written at once.
			FeatureFlags.save();
		}
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
