/*
 * Caches one customer's record from get_customer under the id that was asked for, stamps it with
 * the session start time and saves the whole customer table. It then reports the result to the
 * optional callback.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * get_customer: keeps another customer's record (CUSTOMERS), stamped with this session's start so
 * that it counts as current until the next start.
 */
class GetCustomerHandler implements ResponseListener {
	final AppDataManager owner;
	final String customerId;
	final ResultCallback callback;

	GetCustomerHandler(AppDataManager owner, String customerId, ResultCallback callback) {
		this.owner = owner;
		this.customerId = customerId;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			JsonObject customer = reply.getObject("customer");
			customer.put("ts", owner.startTime);
			// Keyed by the requested id, not by any id in the reply; a second fetch of the same
			// customer replaces the older record.
			owner.customers.put(customerId, customer);
			owner.saveSetting("CUSTOMERS", owner.customers);
		}
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
