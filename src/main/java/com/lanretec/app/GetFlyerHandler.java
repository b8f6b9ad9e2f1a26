/*
 * Replaces the table entry for one flyer id with a Flyer built from the get_flyer reply, refreshes
 * the listeners and reports to the optional callback. The flyers list itself is not touched, so
 * only lookups by id see the new copy.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * get_flyer: the flyer as the server has it now, deleted ones included, is held under its id in
 * place of the one before, so that getFlyer gives it.
 */
class GetFlyerHandler implements ResponseListener {
	final AppDataManager owner;
	final String flyerId;
	final ResultCallback callback;

	GetFlyerHandler(AppDataManager owner, String flyerId, ResultCallback callback) {
		this.owner = owner;
		this.flyerId = flyerId;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		if (result == 0) {
			// A new Flyer: one held before (the offer a purchase shows) is left as it was, to compare.
			owner.flyersById.put(flyerId, new Flyer(owner, reply.getObject("flyer")));
			// Runs only on success; a failure leaves the entry and the listeners as they were.
			owner.refreshListeners();
		}
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
