package com.lanretec.stubs;

import com.lanretec.framework.util.JsonObject;

/**
 * The customers of an app. Replies: authenticate_customer, get_customer,
 * update_customer_address, block_user, unblock_user {customer}. The customer record: cust_id,
 * app_id, device_id, auth_type (0 this device only, 1 Facebook, 2 Twitter), is_authed, name,
 * email, is_blocked, address {name, address1, address2, city, state, country, zip, phone,
 * email, remarks}.
 */
class CustomerCommands implements Commands {
	final Store store;
	final SignInStandIn signIn;

	CustomerCommands(Store store, SignInStandIn signIn) {
		this.store = store;
		this.signIn = signIn;
	}

	public int run(String command, Caller caller, JsonObject request, JsonObject reply) {
		if (command.equals("authenticate_customer")) {
			return authenticate(caller, request, reply);
		}
		JsonObject customer;
		if (command.equals("get_customer")) {
			customer = store.customers.get(request.getString("other_cust_id"));
		} else if (command.equals("update_customer_address")) {
			customer = store.customers.get(caller.custId);
		} else if (command.equals("block_user") || command.equals("unblock_user")) {
			int check = caller.ownerCheck();
			if (check != Codes.OK) {
				return check;
			}
			customer = store.customers.get(request.getString("cust_id"));
		} else {
			return Codes.UNKNOWN_COMMAND;
		}
		if (customer == null || !customer.getString("app_id").equals(caller.appId)) {
			return Codes.NOT_FOUND;
		}
		if (command.equals("update_customer_address")) {
			customer.put("address", request.getObject("address"));
		} else if (!command.equals("get_customer")) {
			customer.put("is_blocked", command.equals("block_user"));
		}
		reply.put("customer", customer);
		return Codes.OK;
	}

	/**
	 * Every start of the customer app stores its customer (auth_type 0); a Facebook or Twitter
	 * token from the sign-in stand-in adds the person's name and e-mail.
	 */
	private int authenticate(Caller caller, JsonObject request, JsonObject reply) {
		if (caller.app == null) {
			return Codes.NOT_FOUND;
		} else if (caller.custId == null) {
			return Codes.BAD_REQUEST;
		}
		int authType = request.getInt("auth_type", 0);
		JsonObject identity = null;
		if (authType > 0) {
			identity = signIn.identity(authType == 1 ? "facebook" : "twitter", request.getString("access_token"));
			if (identity == null) {
				return Codes.BAD_TOKEN;
			}
		}
		JsonObject customer = store.customers.get(caller.custId);
		if (customer == null) {
			customer = new JsonObject();
			customer.put("cust_id", caller.custId);
			customer.put("app_id", caller.appId);
			customer.put("auth_type", 0);
			customer.put("is_authed", false);
			customer.put("is_blocked", false);
			store.customers.put(caller.custId, customer);
		}
		customer.put("device_id", caller.deviceId);
		if (identity != null) {
			customer.put("auth_type", authType);
			customer.put("is_authed", true);
			customer.put("name", identity.getString("name"));
			customer.put("email", identity.getString("email"));
		}
		reply.put("customer", customer);
		return Codes.OK;
	}
}
