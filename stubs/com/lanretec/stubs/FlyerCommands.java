package com.lanretec.stubs;

import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Flyers and coupons (a coupon is a flyer of type 1 or 2). Replies: get_feed, get_page_feed
 * {flyers}, newest first; get_flyer, add_update_flyer, add_update_coupon {flyer};
 * delete_flyer, open_flyer, like_flyer {}. The flyer record: flyer_id, app_id, type, title,
 * details, notif_title, pic, original_pic, timestamp, is_deleted, is_fb_post, [ref_id, link] (the
 * Facebook post, made once when is_fb_post is sent, and its page on SignInStandIn), [post_url], and
 * for coupons item_name, item_price, price, currency_id, bogo_buy, bogo_get, discount,
 * expire_time, limit (stock left), theme, pickup_branches, shippings, purchased, redeemed,
 * total_paid; opened and liked count each user once.
 */
class FlyerCommands implements Commands {
	final Store store;
	final SignInStandIn signIn;

	FlyerCommands(Store store, SignInStandIn signIn) {
		this.store = store;
		this.signIn = signIn;
	}

	public int run(String command, Caller caller, JsonObject request, JsonObject reply) {
		if (command.equals("get_feed")) {
			if (caller.app == null) {
				return Codes.NOT_FOUND;
			}
			reply.put("flyers", feed(caller.appId, request.getInt("limit", 0)));
			return Codes.OK;
		} else if (command.equals("get_page_feed")) {
			return pageFeed(request, reply);
		} else if (command.equals("get_flyer")) {
			JsonObject flyer = store.flyers.get(request.getString("flyer_id"));
			if (flyer == null) {
				return Codes.NOT_FOUND;
			}
			reply.put("flyer", flyer);
			return Codes.OK;
		} else if (command.equals("add_update_flyer") || command.equals("add_update_coupon")) {
			return addUpdate(command.equals("add_update_coupon"), caller, request, reply);
		} else if (command.equals("delete_flyer")) {
			return delete(caller, request);
		} else if (command.equals("open_flyer")) {
			return count("opened", caller, request);
		} else if (command.equals("like_flyer")) {
			return count("liked", caller, request);
		}
		return Codes.UNKNOWN_COMMAND;
	}

	static boolean isPromote(JsonObject flyer) {
		return flyer.getString("flyer_id").endsWith("_PROMOTE");
	}

	/** The app's flyers not deleted, newest first; the promotion flyer is not in the feed. */
	private JsonArray feed(String appId, int limit) {
		Vector shown = new Vector();
		Enumeration elements = store.flyers.newestFirst("app_id", appId).elements();
		while (elements.hasMoreElements()) {
			JsonObject flyer = (JsonObject) elements.nextElement();
			if (!flyer.getBoolean("is_deleted", false) && !isPromote(flyer)) {
				shown.addElement(flyer);
			}
		}
		return Store.first(shown, limit);
	}

	/** The feed of the app made on the page (or with the page's id). */
	private int pageFeed(JsonObject request, JsonObject reply) {
		String pageId = request.getString("page_id");
		JsonObject app = store.apps.get(pageId);
		if (app == null) {
			Vector onPage = store.apps.newestFirst("page_id", pageId);
			app = onPage.size() > 0 ? (JsonObject) onPage.elementAt(0) : null;
		}
		if (app == null) {
			return Codes.NOT_FOUND;
		}
		reply.put("flyers", feed(app.getString("app_id"), request.getInt("limit", 0)));
		return Codes.OK;
	}

	/** Stores a new flyer or coupon by its client-chosen id, or changes it; images not sent are kept. */
	private int addUpdate(boolean coupon, Caller caller, JsonObject request, JsonObject reply) {
		int check = caller.ownerCheck();
		if (check != Codes.OK) {
			return check;
		}
		String flyerId = request.getString("flyer_id");
		if (flyerId == null) {
			return Codes.BAD_REQUEST;
		}
		JsonObject flyer = store.flyers.get(flyerId);
		boolean created = flyer == null;
		if (created) {
			flyer = new JsonObject();
			flyer.put("flyer_id", flyerId);
			flyer.put("app_id", caller.appId);
			flyer.put("timestamp", Times.now());
			flyer.put("opened", 0);
			flyer.put("liked", 0);
		} else if (!caller.appId.equals(flyer.getString("app_id"))) {
			return Codes.NOT_ALLOWED;
		}
		flyer.put("is_deleted", false);
		flyer.put("notif_title", request.getString("notif_title"));
		flyer.put("is_fb_post", request.getBoolean("is_fb_post", false));
		String pic = store.putImage(request.getString("picture"), request.getString("content_type"));
		if (pic != null) {
			flyer.put("pic", pic);
		}
		String originalPic = store.putImage(request.getString("original_pic"), "image/jpeg");
		if (originalPic != null) {
			flyer.put("original_pic", originalPic);
		}
		if (coupon) {
			putCoupon(flyer, created, caller.app, request);
		} else {
			flyer.put("type", 0);
			flyer.put("title", request.getString("title"));
			flyer.put("details", request.getString("details"));
			if (request.has("post_url")) {
				flyer.put("post_url", request.getString("post_url"));
			}
		}
		// Posted on the app's Facebook page once: the post's id and its page on the stand-in.
		if (flyer.getBoolean("is_fb_post", false) && flyer.getString("ref_id") == null) {
			String postId = signIn.post(caller.app.getString("page_id"), request.getString("notif_title"), flyer.getString("pic"));
			flyer.put("ref_id", postId);
			flyer.put("link", store.baseUrl + "/signin/post?id=" + postId);
		}
		store.flyers.put(flyerId, flyer);
		if (created && !isPromote(flyer)) {
			Enumeration customers = store.customersOf(caller.appId).elements();
			while (customers.hasMoreElements()) {
				String custId = ((JsonObject) customers.nextElement()).getString("cust_id");
				store.notify(custId, "FLYER|" + flyerId + "|" + request.getString("notif_title"));
			}
		}
		reply.put("flyer", flyer);
		return Codes.OK;
	}

	/** The coupon's offer; the price is in the app's currency and the stock is the limit. */
	private void putCoupon(JsonObject flyer, boolean created, JsonObject app, JsonObject request) {
		flyer.put("type", request.getInt("type", 1));
		flyer.put("item_name", request.getString("item_name"));
		flyer.put("item_price", request.getLong("item_price", 0));
		flyer.put("price", request.getLong("price", 0));
		flyer.put("currency_id", app.getString("currency_id"));
		flyer.put("bogo_buy", request.getInt("bogo_buy", 0));
		flyer.put("bogo_get", request.getInt("bogo_get", 0));
		flyer.put("discount", request.getInt("discount", 0));
		flyer.put("expire_time", Times.iso(request.getLong("expire_time", 0)));
		flyer.put("limit", request.getInt("limit", 0));
		flyer.put("theme", request.getString("theme"));
		flyer.put("pickup_branches", request.getString("pickup_branches"));
		// A coupon sent without shippings has none.
		JsonArray shippings = request.getList("shippings");
		flyer.put("shippings", shippings != null ? shippings : new JsonArray());
		if (created) {
			flyer.put("purchased", 0);
			flyer.put("redeemed", 0);
			flyer.put("total_paid", 0L);
		}
	}

	/** Marks the flyer deleted; it is kept, so that its purchases still show what was bought. */
	private int delete(Caller caller, JsonObject request) {
		int check = caller.ownerCheck();
		if (check != Codes.OK) {
			return check;
		}
		JsonObject flyer = store.flyers.get(request.getString("flyer_id"));
		if (flyer == null) {
			return Codes.NOT_FOUND;
		} else if (!caller.appId.equals(flyer.getString("app_id"))) {
			return Codes.NOT_ALLOWED;
		}
		flyer.put("is_deleted", true);
		return Codes.OK;
	}

	/** Counts the user's open or like of a flyer once. */
	private int count(String counter, Caller caller, JsonObject request) {
		JsonObject flyer = store.flyers.get(request.getString("flyer_id"));
		if (flyer == null) {
			return Codes.NOT_FOUND;
		}
		String key = counter + "|" + flyer.getString("flyer_id") + "|" + caller.userId();
		if (!store.flags.containsKey(key)) {
			store.flags.put(key, Boolean.TRUE);
			flyer.put(counter, flyer.getInt(counter, 0) + 1);
		}
		return Codes.OK;
	}
}
