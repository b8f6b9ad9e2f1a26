/*
 * Only passes the server's result to the callback, if there is one; the reply body is ignored and
 * nothing in the owner changes.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * event_send: the builder preview's event reached its edit queue.
 */
class EventSendHandler implements ResponseListener {
	final AppDataManager owner;
	final ResultCallback callback;

	EventSendHandler(AppDataManager owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public void onResponse(int result, JsonObject reply) {
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
