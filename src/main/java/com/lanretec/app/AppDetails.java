/*
 * Wraps the app's JSON record, which is kept and can be replaced as a whole. Each getter reads one
 * field with a default. The owner's setters mark the manager edited, while flyer count and polling
 * only change the record for the caller to save.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;

/**
 * View over the app record (get_app_details, stored as APP_DETAILS). The setters change the
 * record and call markEdited, so the change is saved and later sent with modifyApp. status is 0
 * not submitted up to 3 launched; money is in minor units.
 */
public class AppDetails {
	final AppDataManager app;
	JsonObject record;

	/** A null record, nothing stored yet, reads as an empty one. */
	AppDetails(AppDataManager app, JsonObject record) {
		this.app = app;
		// AppDetailsHandler later swaps in a new record inside this same object, so views holding
		// it see the new data.
		this.record = record != null ? record : new JsonObject();
	}

	public String getName() {
		return record.getString("name");
	}

	public void setName(String name) {
		record.put("name", name);
		app.markEdited();
	}

	public String getAbout() {
		return record.getString("about");
	}

	public void setAboutText(String about) {
		record.put("about", about);
		app.markEdited();
	}

	/** Created empty on first use, so branches added locally are kept in the record. */
	public JsonArray getBranches() {
		JsonArray branches = record.getList("branches");
		if (branches == null) {
			branches = new JsonArray();
			record.put("branches", branches);
		}
		return branches;
	}

	public int getBranchCount() {
		return getBranches().size();
	}

	public Branch getBranch(int index) {
		// Each call wraps the stored record in a new Branch, and changes made through that Branch
		// reach the record itself.
		return new Branch(app, (JsonObject) getBranches().get(index));
	}

	/** Returns null when no branch has the id. */
	public Branch findBranch(String branchId) {
		// A linear scan. branchId must not be null, because equals is called on it.
		for (int i = 0; i < getBranchCount(); i++) {
			Branch branch = getBranch(i);
			if (branchId.equals(branch.getBranchId())) {
				return branch;
			}
		}
		return null;
	}

	/** Adds an empty branch at the end; the server gives it its id when the app is next modified. */
	public void addBranch() {
		getBranches().add(new JsonObject());
		app.markEdited();
	}

	public void removeBranch(int index) {
		getBranches().remove(index);
		app.markEdited();
	}

	/** The logo: the URL the server gave, or the path of a picture picked and not yet sent. */
	public String getPicture() {
		return record.getString("pic");
	}

	public String getPictureType() {
		// A record with no type reads as image/png.
		return record.getString("pic_type", "image/png");
	}

	/**
	 * A picked logo: path is the picked file, which modifyApp sends. key, the scaled copy in the
	 * image store, is what the caller shows meanwhile; it lasts only this run, so it is not kept.
	 */
	public void setLogoImage(String key, String path) {
		record.put("pic", path);
		record.put("pic_type", contentType(path));
		app.markEdited();
	}

	public String getCover() {
		return record.getString("cover");
	}

	public String getCoverType() {
		return record.getString("cover_type", "image/png");
	}

	/** As setLogoImage, for the cover. */
	public void setCoverImage(String key, String path) {
		record.put("cover", path);
		record.put("cover_type", contentType(path));
		app.markEdited();
	}

	/**
	 * The type depends only on the extension, with case ignored: "Logo.PNG" gives image/png.
	 * Everything else, .jpeg and files without an extension included, is taken as image/jpeg.
	 */
	private static String contentType(String path) {
		String name = path.toLowerCase();
		if (name.endsWith(".png")) {
			return "image/png";
		} else if (name.endsWith(".gif")) {
			return "image/gif";
		}
		return "image/jpeg";
	}

	public String getLanguage() {
		return record.getString("language");
	}

	/** The app's page on the web: shared, and sent with the promotion flyer. */
	public String getUrl() {
		return record.getString("url");
	}

	public String getPostUrl() {
		return record.getString("post_url");
	}

	public boolean isFbPollingEnabled() {
		return record.getBoolean("fb_polling", false);
	}

	/** Only the record; AppDataManager.setFbPolling saves it and tells the server. */
	public void setFbPolling(boolean polling) {
		// Unlike the owner's setters, this does not call markEdited, so the change is not sent
		// with modifyApp.
		record.put("fb_polling", polling);
	}

	/** 0 not submitted, 1 processing, 2 in review, 3 launched. */
	public int getStatus() {
		return record.getInt("status", 0);
	}

	/** 0 none, 1 trial (see getSubscriptionInfo), 2 marketing, 3 active. */
	public int getSubscriptionStatus() {
		return record.getInt("subscription_status", 0);
	}

	/** trial_days and trial_start_time (ms); null when there was never a trial. */
	public JsonObject getSubscriptionInfo() {
		return record.getObject("subscription_info");
	}

	/** Minor units in one unit of the app's currency, 100 when not known yet. */
	public int getCurrencyFactor() {
		// For example, a stored price of 1250 with a factor of 100 is 12.50 units.
		return record.getInt("currency_factor", 100);
	}

	public String getCurrencySymbol() {
		return record.getString("currency_symbol", "");
	}

	/** The price range of coupons, in whole units. */
	public int getMinPrice() {
		return record.getInt("min_price", 0);
	}

	public int getMaxPrice() {
		return record.getInt("max_price", 0);
	}

	/** The app's country code, which decides whether a customer's shipping is international. */
	public String getCountry() {
		return record.getString("country");
	}

	/** The titles of the payment buttons; getPaymentUrl gives the page of each. */
	public String[] getPaymentOptions() {
		JsonArray options = record.getList("payment_options");
		// With no payment_options field the result is an empty array, never null.
		String[] titles = new String[options != null ? options.size() : 0];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = ((JsonObject) options.get(i)).getString("title");
		}
		return titles;
	}

	/** The payment page of the option; the URL already holds a '?'. */
	public String getPaymentUrl(int index) {
		// index must be below getPaymentOptions().length.
		return ((JsonObject) record.getList("payment_options").get(index)).getString("url");
	}

	public long getTransferred() {
		return record.getLong("transferred", 0L);
	}

	public long getThisMonth() {
		return record.getLong("this_month", 0L);
	}

	/** Earned and not yet transferred. */
	public long getPending() {
		return record.getLong("pending", 0L);
	}

	/** The app's "_PROMOTE" flyer, or null when the app was never promoted. */
	public Flyer getPromotion() {
		JsonObject promotion = record.getObject("promotion");
		// A new Flyer is made on each call around the stored record.
		return promotion != null ? new Flyer(app, promotion) : null;
	}

	public String getPromoteTitle() {
		Flyer promotion = getPromotion();
		return promotion != null ? promotion.getTitle() : null;
	}

	public String getPromoteDetails() {
		Flyer promotion = getPromotion();
		return promotion != null ? promotion.getDetails() : null;
	}

	/** The photo the promotion was made from. */
	public String getPromoteImage() {
		Flyer promotion = getPromotion();
		return promotion != null ? promotion.getOriginalPic() : null;
	}

	/** The payout account type, -1 when none is set. */
	public int getWithdrawalMethod() {
		return record.getInt("withdrawal_type", -1);
	}

	/** The payout account's data, with its display line under "title". */
	public JsonObject getWithdrawalDetails() {
		return record.getObject("withdrawal_details");
	}

	public int getFlyerCount() {
		return record.getInt("flyer_count", 0);
	}

	public void setFlyerCount(int count) {
		// Only the record is changed; AddUpdateFlyerHandler saves APP_DETAILS after calling this.
		record.put("flyer_count", count);
	}

	public int getTotalLikes() {
		return record.getInt("total_likes", 0);
	}

	public int getTotalOpens() {
		return record.getInt("total_opens", 0);
	}

	public int getTotalPurchases() {
		return record.getInt("total_purchases", 0);
	}
}
