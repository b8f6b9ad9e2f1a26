package com.lanretec.stubs;

import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;

import java.util.Currency;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * The merchant's app: creation, details, changes, publishing, subscription and payouts.
 * Replies: create_app, get_app_details, modify_app, approve_app, use_promo, set_fb_polling,
 * update_withdrawal_settings {app}; modify_app_pic {pic}; modify_app_cover {cover};
 * unsubscribe {}; get_subscribe_params {plans, vendors, trial_days, [promo_code,
 * promo_code_desc]}; get_transfers {transfers: [amount, transferred_to, transfer_time]}.
 * The app record: app_id, owner_id, page_id, name, about, pic, cover, language, country,
 * currency_id, currency_symbol, currency_factor, min_price, max_price, status (0 not submitted,
 * 3 launched), subscription_status (0 none, 1 trial, 3 active), subscription_info {trial_days,
 * trial_start_time (ms)}, fb_polling, withdrawal_type (-1 none), withdrawal_details {title,
 * ...the data sent}, empty_title_notif, branches [branch_id, address, latitude, longitude,
 * phones, opening_hours], and worked out for each reply: url and post_url (the app's page),
 * payment_options [title, url], flyer_count, total_likes, total_opens, total_purchases,
 * transferred, this_month, pending (earned before this month, not yet transferred) and promotion (the
 * app's "_PROMOTE" flyer, when there is one).
 */
class AppCommands implements Commands {
	/** The commands only the app's owner may send. */
	private static final String OWNER_COMMANDS = " modify_app modify_app_pic modify_app_cover approve_app unsubscribe"
			+ " get_subscribe_params use_promo update_withdrawal_settings get_transfers set_fb_polling ";
	final Store store;
	final SignInStandIn signIn;

	AppCommands(Store store, SignInStandIn signIn) {
		this.store = store;
		this.signIn = signIn;
	}

	public int run(String command, Caller caller, JsonObject request, JsonObject reply) {
		if (command.equals("create_app")) {
			return create(caller, request, reply);
		} else if (command.equals("get_app_details")) {
			if (caller.app == null) {
				return Codes.NOT_FOUND;
			}
			reply.put("app", view(store, caller.app));
			return Codes.OK;
		} else if (OWNER_COMMANDS.indexOf(" " + command + " ") < 0) {
			return Codes.UNKNOWN_COMMAND;
		}
		int check = caller.ownerCheck();
		if (check != Codes.OK) {
			return check;
		}
		if (command.equals("get_subscribe_params")) {
			return subscribeParams(caller, request, reply);
		} else if (command.equals("get_transfers")) {
			return transfers(caller, request, reply);
		}
		JsonObject app = caller.app;
		if (command.equals("modify_app_pic")) {
			putImage(app, "pic", request.getString("picture"), request.getString("content_type"));
			reply.put("pic", app.getString("pic"));
			return Codes.OK;
		} else if (command.equals("modify_app_cover")) {
			putImage(app, "cover", request.getString("cover"), request.getString("content_type"));
			reply.put("cover", app.getString("cover"));
			return Codes.OK;
		} else if (command.equals("unsubscribe")) {
			// An app never submitted is removed with its flyers; a launched one leaves the store.
			if (app.getInt("status", 0) == 0) {
				store.apps.remove(caller.appId);
				Enumeration flyers = store.flyers.newestFirst("app_id", caller.appId).elements();
				while (flyers.hasMoreElements()) {
					((JsonObject) flyers.nextElement()).put("is_deleted", true);
				}
			} else {
				app.put("status", 0);
				app.put("subscription_status", 0);
			}
			return Codes.OK;
		} else if (command.equals("use_promo")) {
			JsonObject promo = store.promoCodes.get(request.getString("promo_code"));
			int valid = promoCheck(promo);
			if (valid != Codes.OK) {
				return valid;
			}
			int trialDays = promo.getInt("trial_days", 0);
			if (trialDays > 0) {
				app.put("subscription_status", 1);
				JsonObject info = new JsonObject();
				info.put("trial_days", trialDays);
				info.put("trial_start_time", System.currentTimeMillis());
				app.put("subscription_info", info);
			} else {
				app.put("subscription_status", 3);
			}
		} else if (command.equals("modify_app")) {
			app.put("name", request.getString("name"));
			app.put("about", request.getString("about"));
			JsonArray branches = request.getList("branches");
			if (branches == null) {
				branches = new JsonArray();
			}
			for (int i = 0; i < branches.size(); i++) {
				JsonObject branch = (JsonObject) branches.get(i);
				if (branch.getString("branch_id") == null) {
					branch.put("branch_id", store.newId("b"));
				}
			}
			app.put("branches", branches);
		} else if (command.equals("approve_app")) {
			// There is no store review here: the app launches at once.
			if (app.getInt("status", 0) != 3) {
				app.put("status", 3);
				store.notify(caller.adminId, "APP|" + caller.appId + "|");
			}
		} else if (command.equals("set_fb_polling")) {
			app.put("fb_polling", request.getBoolean("is_do_polling", false));
		} else if (command.equals("update_withdrawal_settings")) {
			JsonObject data = request.getObject("withdrawal_data");
			if (data == null) {
				data = new JsonObject();
			}
			data.put("title", withdrawalTitle(data));
			app.put("withdrawal_type", request.getInt("withdrawal_type", 0));
			app.put("withdrawal_details", data);
		}
		reply.put("app", view(store, app));
		return Codes.OK;
	}

	/** Makes the admin's app on a page (or on the admin's own id); again for the same owner is no change. */
	private int create(Caller caller, JsonObject request, JsonObject reply) {
		JsonObject admin = store.admins.get(caller.adminId);
		if (admin == null) {
			return Codes.NOT_FOUND;
		}
		if (caller.appId == null) {
			return Codes.BAD_REQUEST;
		}
		JsonObject app = caller.app;
		if (app != null) {
			if (!caller.isOwner()) {
				return Codes.NOT_ALLOWED;
			}
			reply.put("app", view(store, app));
			return Codes.OK;
		}
		String pageId = request.getString("page_id");
		String name = pageId == null ? null : signIn.pageName(pageId);
		String country = request.getString("country");
		Currency currency = null;
		try {
			currency = Currency.getInstance(new Locale("", country == null ? "" : country));
		} catch (IllegalArgumentException e) {
			// not a country code that has a currency
		}
		if (currency == null) {
			currency = Currency.getInstance("USD");
		}
		String locale = request.getString("locale");
		app = new JsonObject();
		app.put("app_id", caller.appId);
		app.put("owner_id", caller.adminId);
		app.put("page_id", pageId);
		app.put("name", name != null ? name : admin.getString("name"));
		app.put("language", locale == null || locale.length() < 2 ? "en" : locale.substring(0, 2).toLowerCase());
		app.put("country", country);
		app.put("currency_id", currency.getCurrencyCode());
		app.put("currency_symbol", currency.getSymbol(Locale.ENGLISH));
		app.put("currency_factor", (int) Math.pow(10, Math.max(0, currency.getDefaultFractionDigits())));
		app.put("min_price", Config.MIN_PRICE);
		app.put("max_price", Config.MAX_PRICE);
		app.put("status", 0);
		app.put("subscription_status", 0);
		app.put("fb_polling", false);
		app.put("withdrawal_type", -1);
		app.put("empty_title_notif", request.getString("empty_title_notif"));
		app.put("branches", new JsonArray());
		store.apps.put(caller.appId, app);
		reply.put("app", view(store, app));
		return Codes.OK;
	}

	/** The plans and vendors; a valid promo code adds its plan (no url) and its trial days. */
	private int subscribeParams(Caller caller, JsonObject request, JsonObject reply) {
		JsonArray plans = Config.plans(store.baseUrl, caller.appId);
		int trialDays = 0;
		String code = request.getString("promo_code");
		if (code != null) {
			JsonObject promo = store.promoCodes.get(code);
			int valid = promoCheck(promo);
			if (valid != Codes.OK) {
				return valid;
			}
			JsonArray withPromo = new JsonArray();
			JsonObject plan = new JsonObject();
			plan.put("title", promo.getString("desc"));
			withPromo.add(plan);
			for (int i = 0; i < plans.size(); i++) {
				withPromo.add(plans.get(i));
			}
			plans = withPromo;
			trialDays = promo.getInt("trial_days", 0);
			reply.put("promo_code", promo.getString("code"));
			reply.put("promo_code_desc", promo.getString("desc"));
		}
		reply.put("plans", plans);
		reply.put("vendors", Config.vendors());
		reply.put("trial_days", trialDays);
		return Codes.OK;
	}

	private int promoCheck(JsonObject promo) {
		if (promo == null) {
			return Codes.NOT_FOUND;
		}
		return promo.getLong("expire_time", 0) < System.currentTimeMillis() ? Codes.PROMO_EXPIRED : Codes.OK;
	}

	/** The app's transfers in [from_time, to_time), newest first; export_data mails them too. */
	private int transfers(Caller caller, JsonObject request, JsonObject reply) {
		Vector selected = new Vector();
		Enumeration elements = store.transfers.newestFirst("app_id", caller.appId).elements();
		while (elements.hasMoreElements()) {
			JsonObject transfer = (JsonObject) elements.nextElement();
			long time = Times.millis(transfer.getString("transfer_time"));
			if (time >= request.getLong("from_time", Long.MIN_VALUE) && time < request.getLong("to_time", Long.MAX_VALUE)) {
				selected.addElement(transfer);
			}
		}
		JsonArray transfers = Store.first(selected, request.getInt("limit", 0));
		if (request.getBoolean("export_data", false)) {
			StringBuilder csv = new StringBuilder("transfer_time,amount,transferred_to\n");
			for (int i = 0; i < transfers.size(); i++) {
				JsonObject transfer = (JsonObject) transfers.get(i);
				csv.append(transfer.getString("transfer_time")).append(',').append(transfer.getLong("amount", 0))
						.append(',').append(transfer.getString("transferred_to")).append('\n');
			}
			store.mail(store.admins.get(caller.adminId).getString("email"), "Transfers", csv.toString());
		}
		reply.put("transfers", transfers);
		return Codes.OK;
	}

	/** Sets the subscription bought on the subscription page. */
	static void subscribe(JsonObject app) {
		app.put("subscription_status", 3);
	}

	private void putImage(JsonObject app, String key, String base64, String type) {
		String url = store.putImage(base64, type);
		if (url != null) {
			app.put(key, url);
		}
	}

	/** The line that names the payout account: the bank account, else the e-mail or account. */
	private static String withdrawalTitle(JsonObject data) {
		if (data.getString("bank") != null) {
			return data.getString("account_name") + ", " + data.getString("bank") + "-" + data.getString("branch") + "-"
					+ data.getString("account");
		}
		return data.getString("email") != null ? data.getString("email") : data.getString("account");
	}

	/** The app record as replies carry it, with the figures worked out from the stored records. */
	static JsonObject view(Store store, JsonObject app) {
		JsonObject view = (JsonObject) app.copy();
		String appId = app.getString("app_id");
		int flyerCount = 0;
		int likes = 0;
		int opens = 0;
		Enumeration flyers = store.flyers.newestFirst("app_id", appId).elements();
		while (flyers.hasMoreElements()) {
			JsonObject flyer = (JsonObject) flyers.nextElement();
			if (!flyer.getBoolean("is_deleted", false) && !FlyerCommands.isPromote(flyer)) {
				flyerCount++;
				likes += flyer.getInt("liked", 0);
				opens += flyer.getInt("opened", 0);
			}
		}
		JsonObject promotion = store.flyers.get(appId + "_PROMOTE");
		if (promotion != null && !promotion.getBoolean("is_deleted", false)) {
			view.put("promotion", promotion);
		}
		long earned = 0;
		long thisMonth = 0;
		long monthStart = Times.monthStart();
		Vector purchases = store.purchases.newestFirst("app_id", appId);
		for (int i = 0; i < purchases.size(); i++) {
			JsonObject purchase = (JsonObject) purchases.elementAt(i);
			long net = purchase.getLong("price", 0) - purchase.getLong("commission", 0);
			earned += net;
			if (Times.millis(purchase.getString("purchase_time")) >= monthStart) {
				thisMonth += net;
			}
		}
		long transferred = 0;
		Enumeration transfers = store.transfers.newestFirst("app_id", appId).elements();
		while (transfers.hasMoreElements()) {
			transferred += ((JsonObject) transfers.nextElement()).getLong("amount", 0);
		}
		String url = store.baseUrl + "/app/" + appId;
		view.put("url", url);
		view.put("post_url", url);
		view.put("payment_options", Config.paymentOptions(store.baseUrl));
		view.put("flyer_count", flyerCount);
		view.put("total_likes", likes);
		view.put("total_opens", opens);
		view.put("total_purchases", purchases.size());
		view.put("transferred", transferred);
		view.put("this_month", thisMonth);
		view.put("pending", earned - thisMonth - transferred);
		return view;
	}
}
