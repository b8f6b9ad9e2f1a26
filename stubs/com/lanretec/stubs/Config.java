package com.lanretec.stubs;

import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The server's own settings, which the real backend would hold as configuration: the remote
 * settings for get_settings, the subscription offer, the payment options, the commission and the
 * price range of coupons.
 */
class Config {
	/** The server's share of each purchase, in percent. */
	static final int COMMISSION_PERCENT = 10;
	/** The coupon price range, in whole currency units. */
	static final int MIN_PRICE = 1;
	static final int MAX_PRICE = 1000;
	/** Subscription plans: title and the plan's page number. */
	static final String[] PLANS = {"Monthly subscription", "Yearly subscription"};
	/** Subscription vendors: id, name. */
	static final String[][] VENDORS = {{"card", "Credit card"}};
	static final String[] PAYMENT_OPTIONS = {"Pay by credit card"};

	/**
	 * The settings the app reads with no usable default. The sign-in applications are the
	 * sign-in stand-in's token addresses; the payout types are PayPal (0) and a bank account (1).
	 */
	static JsonObject settings(String baseUrl) {
		JsonObject settings = new JsonObject();
		settings.put("FB_APPLICATION", baseUrl + "/signin?network=facebook");
		settings.put("TW_APPLICATION", baseUrl + "/signin?network=twitter");
		settings.put("FB_WRITE_PERMISSIONS", "publish_actions");
		settings.put("FB_CUST_READ_PERMISSIONS", "public_profile|email");
		settings.put("FB_CUST_WRITE_PERMISSIONS", "publish_actions");
		settings.put("WITHDRAWAL_ALLOWED_TYPES", "0|1");
		settings.put("WITHDRAWAL_ALLOWED_TYPES_TITLES", "Link to my PayPal account|Link to my bank account");
		settings.put("WITHDRAWAL_ALLOWED_TYPES_DESCS", "Type in your PayPal account.\nMake sure it is correct.|Type in your bank account details.");
		return settings;
	}

	/** The plans with their pages; the app puts the chosen vendor's id in place of [vendor_id]. */
	static JsonArray plans(String baseUrl, String appId) {
		JsonArray plans = new JsonArray();
		for (int i = 0; i < PLANS.length; i++) {
			JsonObject plan = new JsonObject();
			plan.put("title", PLANS[i]);
			plan.put("url", baseUrl + "/subscribe?app_id=" + URLEncoder.encode(appId, StandardCharsets.UTF_8) + "&plan=" + i + "&vendor_id=[vendor_id]");
			plans.add(plan);
		}
		return plans;
	}

	static JsonArray vendors() {
		JsonArray vendors = new JsonArray();
		for (int i = 0; i < VENDORS.length; i++) {
			JsonObject vendor = new JsonObject();
			vendor.put("id", VENDORS[i][0]);
			vendor.put("name", VENDORS[i][1]);
			vendors.add(vendor);
		}
		return vendors;
	}

	/** The payment buttons; each url already holds a '?', as the app appends "&" and the offer. */
	static JsonArray paymentOptions(String baseUrl) {
		JsonArray options = new JsonArray();
		for (int i = 0; i < PAYMENT_OPTIONS.length; i++) {
			JsonObject option = new JsonObject();
			option.put("title", PAYMENT_OPTIONS[i]);
			option.put("url", baseUrl + "/pay?option=" + i);
			options.add(option);
		}
		return options;
	}
}
