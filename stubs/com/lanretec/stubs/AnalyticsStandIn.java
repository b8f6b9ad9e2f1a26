// A stand-in for the analytics service: it records the hits it is sent.
package com.lanretec.stubs;

import com.lanretec.framework.util.StringUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Records analytics hits. POST /collect with the hit's fields form-encoded in the body
 * ("cid=..&t=event&ec=..") stores them and answers {"result":0}.
 */
public class AnalyticsStandIn implements HttpHandler {
	private final Vector hits = new Vector();

	/** The hits recorded so far, oldest first, each a Hashtable of the fields sent. */
	public synchronized Vector getHits() {
		return (Vector) hits.clone();
	}

	public void handle(HttpExchange exchange) throws IOException {
		String body = Http.body(exchange);
		Hashtable hit = new Hashtable();
		String[] pairs = StringUtil.split(body, '&');
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			String key = eq < 0 ? pairs[i] : pairs[i].substring(0, eq);
			String value = eq < 0 ? "" : pairs[i].substring(eq + 1);
			hit.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		synchronized (this) {
			hits.addElement(hit);
		}
		Http.sendText(exchange, 200, "application/json", "{\"result\":0}");
	}
}
