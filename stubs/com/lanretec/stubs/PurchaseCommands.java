package com.lanretec.stubs;

import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Purchases of coupons and their redeeming. A purchase is made only by the payment page (buy);
 * one shipped to the customer's address asks the admin to ship it, as request_redeem does.
 * Replies: get_purchases {purchases}, newest first; request_redeem, redeem_coupon,
 * redeem_coupon_rejected, coupon_change_status {purchase}. The purchase record: purchase_id,
 * app_id, flyer_id, cust_id, type, title, item_name, pic, bogo_buy, bogo_get, discount,
 * currency_id, price (with shipping), commission, [shipping_price, shipping_desc,
 * shipping_address], purchase_time, status (0 new, 1 redeem asked, 2 in process, 3 redeemed or
 * sent), status_time.
 */
class PurchaseCommands implements Commands {
	final Store store;

	PurchaseCommands(Store store) {
		this.store = store;
	}

	public int run(String command, Caller caller, JsonObject request, JsonObject reply) {
		if (command.equals("get_purchases")) {
			return list(caller, request, reply);
		} else if (command.equals("request_redeem")) {
			return requestRedeem(caller, request, reply);
		} else if (!command.equals("redeem_coupon") && !command.equals("redeem_coupon_rejected")
				&& !command.equals("coupon_change_status")) {
			return Codes.UNKNOWN_COMMAND;
		}
		int check = caller.ownerCheck();
		if (check != Codes.OK) {
			return check;
		}
		JsonObject purchase = store.purchases.get(request.getString("purchase_id"));
		if (purchase == null) {
			return Codes.NOT_FOUND;
		} else if (!caller.appId.equals(purchase.getString("app_id"))) {
			return Codes.NOT_ALLOWED;
		}
		String custId = purchase.getString("cust_id");
		String purchaseId = purchase.getString("purchase_id");
		if (command.equals("redeem_coupon")) {
			if (purchase.getInt("status", 0) == 3) {
				return Codes.ALREADY_REDEEMED;
			}
			setStatus(store, purchase, 3);
			store.notify(custId, "RED|" + purchaseId + "|" + request.getString("notif_text"));
		} else if (command.equals("redeem_coupon_rejected")) {
			setStatus(store, purchase, 0);
			store.notify(custId, "REJ|" + purchaseId + "|" + request.getString("reason"));
		} else {
			int status = request.getInt("status", 0);
			if (status != 2 && status != 3) {
				return Codes.BAD_REQUEST;
			}
			setStatus(store, purchase, status);
			store.notify(custId, (status == 2 ? "PRO|" : "SNT|") + purchaseId + "|" + request.getString("notif_text"));
		}
		reply.put("purchase", purchase);
		return Codes.OK;
	}

	/**
	 * The admin gets the app's purchases, of one flyer (flyer_id) or in [from_time, to_time) when
	 * given; a customer gets their own, filter 1 those not used and filter 2 those used.
	 * export_data mails the admin the list too.
	 */
	private int list(Caller caller, JsonObject request, JsonObject reply) {
		if (caller.app == null) {
			return Codes.NOT_FOUND;
		} else if (caller.adminId != null && !caller.isOwner()) {
			return Codes.NOT_ALLOWED;
		}
		String flyerId = request.getString("flyer_id");
		int filter = request.getInt("filter", 0);
		Vector selected = new Vector();
		Enumeration elements = store.purchases.newestFirst("app_id", caller.appId).elements();
		while (elements.hasMoreElements()) {
			JsonObject purchase = (JsonObject) elements.nextElement();
			long time = Times.millis(purchase.getString("purchase_time"));
			boolean used = purchase.getInt("status", 0) == 3;
			if (caller.adminId == null && (!purchase.getString("cust_id").equals(caller.custId)
					|| filter == 1 && used || filter == 2 && !used)) {
				continue;
			}
			if (flyerId != null && !flyerId.equals(purchase.getString("flyer_id"))
					|| time < request.getLong("from_time", Long.MIN_VALUE) || time >= request.getLong("to_time", Long.MAX_VALUE)) {
				continue;
			}
			selected.addElement(purchase);
		}
		JsonArray purchases = Store.first(selected, request.getInt("limit", 0));
		if (caller.adminId != null && request.getBoolean("export_data", false)) {
			StringBuilder csv = new StringBuilder("purchase_time,purchase_id,item_name,price,commission,status\n");
			for (int i = 0; i < purchases.size(); i++) {
				JsonObject purchase = (JsonObject) purchases.get(i);
				csv.append(purchase.getString("purchase_time")).append(',').append(purchase.getString("purchase_id"))
						.append(',').append(purchase.getString("item_name")).append(',').append(purchase.getLong("price", 0))
						.append(',').append(purchase.getLong("commission", 0)).append(',')
						.append(purchase.getInt("status", 0)).append('\n');
			}
			store.mail(store.admins.get(caller.adminId).getString("email"), "Purchases", csv.toString());
		}
		reply.put("purchases", purchases);
		return Codes.OK;
	}

	/** The customer asks to redeem: the purchase waits for the admin, with a message in their thread. */
	private int requestRedeem(Caller caller, JsonObject request, JsonObject reply) {
		JsonObject purchase = store.purchases.get(request.getString("purchase_id"));
		if (purchase == null) {
			return Codes.NOT_FOUND;
		} else if (caller.custId == null || !caller.custId.equals(purchase.getString("cust_id"))) {
			return Codes.NOT_ALLOWED;
		} else if (purchase.getInt("status", 0) == 3) {
			return Codes.ALREADY_REDEEMED;
		}
		askAdmin(store, purchase, request.getString("request_id"), request.getString("msg_text"), request.getString("notif_text"));
		reply.put("purchase", purchase);
		return Codes.OK;
	}

	/**
	 * The purchase waits for the admin (status 1), with the request's message in the customer's
	 * thread, and the admin is told (REQ).
	 */
	static void askAdmin(Store store, JsonObject purchase, String messageId, String text, String notifText) {
		String custId = purchase.getString("cust_id");
		setStatus(store, purchase, 1);
		JsonObject message = new JsonObject();
		message.put("message_id", messageId);
		message.put("app_id", purchase.getString("app_id"));
		message.put("thread_id", custId);
		message.put("cust_id", custId);
		message.put("message", text);
		message.put("purchase_id", purchase.getString("purchase_id"));
		message.put("timestamp", Times.now());
		message.put("order", store.nextOrder());
		store.messages.put(messageId, message);
		JsonObject app = store.apps.get(purchase.getString("app_id"));
		if (app != null) {
			store.notify(app.getString("owner_id"), "REQ|" + custId + "|" + notifText);
		}
	}

	/** A coupon still for sale: not deleted, not expired and in stock. */
	static boolean isOnSale(JsonObject flyer) {
		return flyer != null && flyer.getInt("type", 0) > 0 && !flyer.getBoolean("is_deleted", false)
				&& flyer.getInt("limit", 0) > 0 && Times.millis(flyer.getString("expire_time")) > System.currentTimeMillis();
	}

	/**
	 * Makes the purchase of a paid coupon: a copy of the offer, the customer's address when it is
	 * shipped, and the coupon's stock, count and takings updated. Returns the purchase id.
	 */
	static String buy(Store store, JsonObject flyer, String custId, long shippingPrice, String shippingDesc, String title) {
		String appId = flyer.getString("app_id");
		long price = flyer.getLong("price", 0) + shippingPrice;
		String purchaseId = store.newId("p");
		JsonObject purchase = new JsonObject();
		purchase.put("purchase_id", purchaseId);
		purchase.put("app_id", appId);
		purchase.put("flyer_id", flyer.getString("flyer_id"));
		purchase.put("cust_id", custId);
		purchase.put("type", flyer.getInt("type", 0));
		purchase.put("title", title);
		purchase.put("item_name", flyer.getString("item_name"));
		purchase.put("pic", flyer.getString("pic"));
		purchase.put("bogo_buy", flyer.getInt("bogo_buy", 0));
		purchase.put("bogo_get", flyer.getInt("bogo_get", 0));
		purchase.put("discount", flyer.getInt("discount", 0));
		purchase.put("currency_id", flyer.getString("currency_id"));
		purchase.put("price", price);
		purchase.put("commission", price * Config.COMMISSION_PERCENT / 100);
		if (shippingDesc != null) {
			purchase.put("shipping_price", shippingPrice);
			purchase.put("shipping_desc", shippingDesc);
			JsonObject customer = store.customers.get(custId);
			JsonObject address = customer == null ? null : customer.getObject("address");
			if (address != null) {
				purchase.put("shipping_address", address.copy());
			}
		}
		purchase.put("purchase_time", Times.now());
		purchase.put("status", 0);
		purchase.put("status_time", Times.now());
		store.purchases.put(purchaseId, purchase);
		flyer.put("limit", flyer.getInt("limit", 0) - 1);
		flyer.put("purchased", flyer.getInt("purchased", 0) + 1);
		flyer.put("total_paid", flyer.getLong("total_paid", 0) + price);
		JsonObject app = store.apps.get(appId);
		if (app != null) {
			store.notify(app.getString("owner_id"), "PUR|" + flyer.getString("flyer_id") + "|" + title);
		}
		// A paid purchase with a shipping address is the request to ship it.
		if (purchase.has("shipping_address")) {
			askAdmin(store, purchase, store.newId("m"), title, title);
		}
		return purchaseId;
	}

	/** Sets the status and its time; reaching 3 counts the coupon redeemed. */
	private static void setStatus(Store store, JsonObject purchase, int status) {
		if (status == 3 && purchase.getInt("status", 0) != 3) {
			JsonObject flyer = store.flyers.get(purchase.getString("flyer_id"));
			flyer.put("redeemed", flyer.getInt("redeemed", 0) + 1);
		}
		purchase.put("status", status);
		purchase.put("status_time", Times.now());
	}
}
