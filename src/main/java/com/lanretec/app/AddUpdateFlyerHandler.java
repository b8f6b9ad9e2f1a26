/*
 * Applies the server's stored flyer to AppDataManager's cache, then always reports the result to
 * the callback, failures included. On success the app record is saved and the listeners are
 * refreshed. The flyer list is saved as well unless the flyer is the promotion.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;

import java.util.Enumeration;

/**
 * add_update_flyer and add_update_coupon: the flyer the server stored replaces the one held with
 * its id, or a new one heads the feed and the flyer count goes up; the feed is stored (FLYERS). The
 * "_PROMOTE" flyer is not in the feed: it becomes the app's promotion (APP_DETAILS).
 */
class AddUpdateFlyerHandler implements ResponseListener {
	final AppDataManager owner;
	final ResultCallback callback;

	AddUpdateFlyerHandler(AppDataManager owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			JsonObject record = reply.getObject("flyer");
			String flyerId = record.getString("flyer_id");
			if (flyerId.endsWith("_PROMOTE")) {
				owner.appDetails.record.put("promotion", record);
			} else {
				Flyer flyer = owner.getFlyer(flyerId);
				// A flyer known by id but no longer in the list is handled as new: it goes back to
				// the head of the feed and is counted again.
				if (flyer != null && owner.flyers.contains(flyer)) {
					flyer.record = record;
				} else {
					flyer = new Flyer(owner, record);
					owner.flyersById.put(flyerId, flyer);
					owner.flyers.insertElementAt(flyer, 0);
					owner.appDetails.setFlyerCount(owner.appDetails.getFlyerCount() + 1);
				}
				// The stored list is rebuilt from every flyer's record, so FLYERS keeps the feed's
				// order, newest first.
				JsonArray flyers = new JsonArray();
				Enumeration elements = owner.flyers.elements();
				while (elements.hasMoreElements()) {
					flyers.add(((Flyer) elements.nextElement()).record);
				}
				owner.saveSetting("FLYERS", flyers);
			}
			// Saved on both paths, because the promotion changes the record and a new flyer
			// changes flyer_count.
			owner.saveSetting("APP_DETAILS", owner.appDetails.record);
			owner.refreshListeners();
		}
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
