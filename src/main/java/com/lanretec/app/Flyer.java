/*
 * Wraps one flyer's JSON record and carries the actions a user takes on it. Opening and liking are
 * recorded optimistically. The request is sent, the flyer id is saved in the data manager's opened
 * or liked map and the count is raised at once. OpenFlyerCallback or LikeFlyerCallback undo this
 * on a non-zero result. Delete likewise drops the flyer from the local list and count before the
 * server answers, and its callback refetches the feed on success. Getters read fields with 0, null
 * or a fixed default when absent.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;
import com.lanretec.framework.util.JsonValue;

public class Flyer {
	final AppDataManager app;
	JsonObject record;
	
	Flyer(AppDataManager app, JsonObject record) {
		this.app = app;
		this.record = record;
	}
	
	public void open() {
		// The saved opened map makes this a no-op after the first call, so each flyer counts at
		// most one open per saved settings.
		if (!isOpened()) {
			JsonObject request = (JsonObject) app.baseRequest.copy();
			request.put("flyer_id", getId());
			app.api.send("open_flyer", request, new OpenFlyerCallback(this));
			// Marked opened and saved before any reply; OpenFlyerCallback removes the mark and
			// lowers the count again if the request returns non-zero.
			app.openedFlyers.put(getId(), true);
			app.saveSetting("OPENED_FLYERS", app.openedFlyers);
			record.put("opened", getOpenedCount() + 1);
		}
	}
	
	public void like() {
		if (!isLiked()) {
			JsonObject request = (JsonObject) app.baseRequest.copy();
			request.put("flyer_id", getId());
			app.api.send("like_flyer", request, new LikeFlyerCallback(this));
			// LikeFlyerCallback reverses these three steps and also refreshes listeners when the
			// server returns non-zero.
			app.likedFlyers.put(getId(), true);
			app.saveSetting("LIKED_FLYERS", app.likedFlyers);
			record.put("liked", getLikedCount() + 1);
		}
	}
	
	public boolean isLiked() {
		return app.likedFlyers.getBoolean(getId(), false);
	}
	
	public boolean isOpened() {
		return app.openedFlyers.getBoolean(getId(), false);
	}
	
	public void delete() {
		JsonObject request = (JsonObject) app.baseRequest.copy();
		request.put("flyer_id", getId());
		app.api.send("delete_flyer", request, new DeleteFlyerCallback(this));
		// Removed locally at once, and the owner's flyer count is lowered and persisted under
		// APP_DETAILS; DeleteFlyerCallback only refetches the feed on a zero result.
		app.flyers.removeElement(this);
		app.appDetails.setFlyerCount(app.appDetails.getFlyerCount() - 1);
		app.saveSetting("APP_DETAILS", app.appDetails.record);
	}
	
	public String getPickupBranches() {
		// Falls back to the literal "all" when the record names no pickup branches.
		return record.getString("pickup_branches", "all");
	}
	
	public int getShippingCount() {
		int result;
		com.lanretec.framework.util.JsonArray shippings = record.getList("shippings");
		if (shippings != null) {
			result = shippings.size();
		} else {
			result = 0;
		}
		return result;
	}
	
	JsonArray getShippings() {
		return record.getList("shippings");
	}
	
	public ShippingOption getShipping(int index) {
		ShippingOption result;
		com.lanretec.framework.util.JsonArray shippings = record.getList("shippings");
		// A missing list, or an index at or past its size, gives null; each call builds a new
		// ShippingOption around the stored entry.
		if (shippings != null && index < shippings.size()) {
			result = new ShippingOption(app, (JsonObject) shippings.get(index));
		} else {
			result = null;
		}
		return result;
	}

	public String getId() {
		return record.getString("flyer_id");
	}
	
	/**
	 * Compares offer content only: type, BOGO counts, discount, item name, item price, price,
	 * currency and shipping list. Id, title, picture and times are ignored, so two postings of the
	 * same offer match.
	 */
	public boolean isSameAs(Flyer other) {
		boolean result;
		if (getType() == other.getType() &&
			getBogoBuy() == other.getBogoBuy() &&
			getBogoGet() == other.getBogoGet() &&
			getDiscount() == other.getDiscount() &&
			getItemName().equals(other.getItemName()) &&
			getItemPrice() == other.getItemPrice() &&
			getPrice() == other.getPrice() &&
			getCurrencyId().equals(other.getCurrencyId()) &&
			JsonValue.areEqual(getShippings(), other.getShippings())) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}
	
	public String getTitle() {
		return record.getString("title");
	}
	
	public String getDetails() {
		return record.getString("details");
	}
	
	public String getHtmlDetails() {
		// Linkified details are computed once and stored back under html_details, so later calls
		// return the cached text without linkifying again.
		String htmlDetails = record.getString("html_details");
		if (htmlDetails == null) {
			htmlDetails = app.linkify(getDetails());
			record.put("html_details", htmlDetails);
		}
		return htmlDetails;
	}
	
	public String getPic() {
		return record.getString("pic");
	}
	
	public long getTimestamp() {
		return app.parseLongField(record, "timestamp");
	}
	
	public String getRefId() {
		return record.getString("ref_id");
	}
	
	public String getLink() {
		return record.getString("link");
	}
	
	public int getOpenedCount() {
		return record.getInt("opened", 0);
	}
	
	public int getLikedCount() {
		return record.getInt("liked", 0);
	}
	
	public int getType() {
		return record.getInt("type", 0);
	}
	
	public String getItemName() {
		return record.getString("item_name");
	}
	
	public long getItemPrice() {
		return record.getLong("item_price", 0L);
	}

	public long getPrice() {
		return record.getLong("price", 0L);
	}
	
	public String getCurrencyId() {
		return record.getString("currency_id");
	}

	public int getBogoBuy() {
		return record.getInt("bogo_buy", 0);
	}
	
	public int getBogoGet() {
		return record.getInt("bogo_get", 0);
	}
	
	public int getDiscount() {
		return record.getInt("discount", 0);
	}
	
	public long getExpireTime() {
		return app.parseLongField(record, "expire_time");
	}

	/** Milliseconds until the coupon expires; 0 or less once it has. */
	public long getRemainingTime() {
		return getExpireTime() - System.currentTimeMillis();
	}
	
	public int getLimit() {
		return record.getInt("limit", 0);
	}
	
	public int getPurchased() {
		return record.getInt("purchased", 0);
	}
	
	public int getRedeemed() {
		return record.getInt("redeemed", 0);
	}
	
	public long getTotalPaid() {
		return record.getLong("total_paid", 0L);
	}
	
	public boolean isDeleted() {
		return record.getBoolean("is_deleted", false);
	}
	
	public String getTheme() {
		return record.getString("theme");
	}
	
	public String getOriginalPic() {
		return record.getString("original_pic");
	}
}
