package com.lanretec.stubs;

import com.lanretec.framework.util.HtmlText;
import com.lanretec.framework.util.QueryParams;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reading requests and writing replies on the JDK's HTTP server.
 */
class Http {
	static String body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		byte[] data = in.readAllBytes();
		in.close();
		return new String(data, StandardCharsets.UTF_8);
	}

	/** The URL's query parameters; none when the URL has no query. */
	static QueryParams query(HttpExchange exchange) {
		String query = exchange.getRequestURI().getRawQuery();
		return query == null ? new QueryParams() : new QueryParams(query);
	}

	static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	static void sendText(HttpExchange exchange, int status, String type, String text) throws IOException {
		send(exchange, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	static void notFound(HttpExchange exchange) throws IOException {
		sendText(exchange, 404, "text/plain", "not found");
	}

	/** An HTML page with the title as its heading; body is HTML already. */
	static void page(HttpExchange exchange, String title, String body) throws IOException {
		sendText(exchange, 200, "text/html", "<html><head><title>" + HtmlText.escape(title)
				+ "</title></head><body><h2>" + HtmlText.escape(title) + "</h2>" + body + "</body></html>");
	}

	/**
	 * Sends the browser on to location (for the pages' ends, an app address such as
	 * purchase://status=0), with a link to it in case the browser does not follow.
	 */
	static void redirect(HttpExchange exchange, String location) throws IOException {
		exchange.getResponseHeaders().set("Location", location);
		String link = HtmlText.escape(location);
		sendText(exchange, 302, "text/html", "<html><body><a href=\"" + link + "\">" + link + "</a></body></html>");
	}
}
