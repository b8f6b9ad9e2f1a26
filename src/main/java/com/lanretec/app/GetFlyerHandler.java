package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * get_flyer: the flyer as the server has it now, deleted ones included, replaces the one held
 * under its id, so that getFlyer gives it.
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
			JsonObject record = reply.getObject("flyer");
			Flyer flyer = owner.getFlyer(flyerId);
			if (flyer != null) {
				flyer.record = record;
			} else {
				owner.flyersById.put(flyerId, new Flyer(owner, record));
			}
			owner.refreshListeners();
		}
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
