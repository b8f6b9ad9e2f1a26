/*
 * On success, stores the customer's record under the current customer id, copies the name, e-mail
 * and picture into the manager's fields and into the saved flags, and records whether the customer
 * is signed in. The callback always hears the result.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * authenticate_customer: keeps the customer's record (CUSTOMERS), and with it the name, e-mail and
 * picture (NAME, EMAIL, PIC) and whether a Facebook or Twitter sign-in was made
 * (IS_CUSTOMER_AUTHED).
 */
class AuthenticateCustomerHandler implements ResponseListener {
	final AppDataManager owner;
	final ResultCallback callback;

	AuthenticateCustomerHandler(AppDataManager owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			JsonObject customer = reply.getObject("customer");
			// The record is stamped with this run's start time before it is stored.
			customer.put("ts", owner.startTime);
			// Keyed by the current custId, so it replaces any earlier record for the same
			// customer.
			owner.customers.put(owner.custId, customer);
			owner.saveSetting("CUSTOMERS", owner.customers);
			owner.userName = customer.getString("name");
			owner.email = customer.getString("email");
			owner.picUrl = customer.getString("pic");
			FeatureFlags.putString("NAME", owner.userName);
			FeatureFlags.putString("EMAIL", owner.email);
			FeatureFlags.putString("PIC", owner.picUrl);
			FeatureFlags.putBoolean("IS_CUSTOMER_AUTHED", customer.getBoolean("is_authed", false));
			// One save after all four flags are set, so they are written together.
			FeatureFlags.save();
		}
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
