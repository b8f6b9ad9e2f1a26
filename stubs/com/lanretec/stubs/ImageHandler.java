package com.lanretec.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * GET /img/<id>: an image uploaded in a request, with its content type.
 */
class ImageHandler implements HttpHandler {
	final Store store;

	ImageHandler(Store store) {
		this.store = store;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String id = exchange.getRequestURI().getPath().substring("/img/".length());
		byte[] data;
		String type;
		synchronized (store) {
			data = (byte[]) store.imageData.get(id);
			type = (String) store.imageTypes.get(id);
		}
		if (data == null) {
			Http.notFound(exchange);
		} else {
			Http.send(exchange, 200, type, data);
		}
	}
}
