/*
 * Records a customer's blocked state in the stored customer map after the server accepts a block
 * or unblock. The callback always hears the result.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * block_user and unblock_user: the customer's record (CUSTOMERS) takes the new is_blocked once the
 * server has it.
 */
class BlockUserHandler implements ResponseListener {
	final AppDataManager owner;
	final String customerId;
	final boolean blocked;
	final ResultCallback callback;

	BlockUserHandler(AppDataManager owner, String customerId, boolean blocked, ResultCallback callback) {
		this.owner = owner;
		this.customerId = customerId;
		this.blocked = blocked;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			JsonObject customer = owner.customers.getObject(customerId);
			// A customer not stored yet takes the record the server returned, so the flag has a
			// record to go in.
			if (customer == null) {
				customer = reply.getObject("customer");
				owner.customers.put(customerId, customer);
			}
			// The value stored is the one that was asked for, not one read from the reply.
			customer.put("is_blocked", blocked);
			owner.saveSetting("CUSTOMERS", owner.customers);
		}
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
