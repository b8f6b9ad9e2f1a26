package com.lanretec.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * GET /push?device_id=: the push service of the app's devices. Answers the notifications queued
 * for the user whose requests last came from the device and not fetched yet, oldest first, as a
 * JSON array of "TYPE|id|text", and marks them fetched.
 */
class PushHandler implements HttpHandler {
	final Store store;

	PushHandler(Store store) {
		this.store = store;
	}

	public void handle(HttpExchange exchange) throws IOException {
		Http.sendText(exchange, 200, "application/json", store.fetchPushes(Http.query(exchange).get("device_id")).toString());
	}
}
