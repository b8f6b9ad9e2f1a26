/*
 * On success it writes the address that was sent into the current customer's record in the
 * customers map, then saves the map under CUSTOMERS. A non-null callback hears every result.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * update_customer_address: the customer's record takes the new address (CUSTOMERS) once the server
 * has it.
 */
class UpdateAddressHandler implements ResponseListener {
	final AppDataManager owner;
	final JsonObject address;
	final ResultCallback callback;

	UpdateAddressHandler(AppDataManager owner, JsonObject address, ResultCallback callback) {
		this.owner = owner;
		this.address = address;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			JsonObject customer = owner.customers.getObject(owner.custId);
			// When there is no cached record for custId, the reply's customer object is added
			// first, so the address has a record to go into.
			if (customer == null) {
				customer = reply.getObject("customer");
				owner.customers.put(owner.custId, customer);
			}
			// The address that was sent replaces any address the reply's record held.
			customer.put("address", address);
			owner.saveSetting("CUSTOMERS", owner.customers);
		}
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
