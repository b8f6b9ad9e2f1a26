package com.lanretec.stubs;

import com.lanretec.framework.util.JsonObject;
import com.lanretec.framework.util.JsonParser;
import com.lanretec.framework.util.JsonValue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * POST /api/<command>: reads the request, finds the command's group and answers
 * {"result":code, ...payload} (see StubServer).
 */
class ApiHandler implements HttpHandler {
	final Store store;
	final Commands[] groups;

	ApiHandler(Store store, Commands[] groups) {
		this.store = store;
		this.groups = groups;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String command = exchange.getRequestURI().getPath().substring("/api/".length());
		JsonValue body = JsonParser.parse(Http.body(exchange));
		JsonObject reply = new JsonObject();
		// The result goes first; the groups add the payload after it.
		reply.put("result", Codes.BAD_REQUEST);
		int result = Codes.BAD_REQUEST;
		if (body instanceof JsonObject) {
			JsonObject request = (JsonObject) body;
			synchronized (store) {
				try {
					Caller caller = new Caller(store, request);
					if (caller.deviceId != null && caller.userId() != null) {
						store.deviceUsers.put(caller.deviceId, caller.userId());
					}
					result = Codes.UNKNOWN_COMMAND;
					for (int i = 0; i < groups.length && result == Codes.UNKNOWN_COMMAND; i++) {
						result = groups[i].run(command, caller, request, reply);
					}
				} catch (RuntimeException e) {
					// A field missing or of the wrong kind; the client gets an answer all the same.
					e.printStackTrace();
					reply = new JsonObject();
					result = Codes.BAD_REQUEST;
				}
			}
			if (result == Codes.UNKNOWN_COMMAND) {
				result = Codes.BAD_REQUEST;
			}
		}
		reply.put("result", result);
		Http.sendText(exchange, 200, "application/json", reply.toString());
	}
}
