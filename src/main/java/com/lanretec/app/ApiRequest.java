/*
 * Carries one request from the worker thread to the UI thread. execute fetches the body with
 * retries and turns it into a result code and reply. It then posts this object to the UI thread,
 * where run checks the session and calls the handler that matches the request's kind. Commands,
 * images and analytics hits share the class and differ in body, cacheKey and handler.
 */
package com.lanretec.app;

import com.lanretec.framework.os.impl.Logger;
import com.lanretec.framework.os.impl.Platform;
import com.lanretec.framework.ui.impl.ImageCache;
import com.lanretec.framework.util.JsonObject;
import com.lanretec.framework.util.JsonParser;
import com.lanretec.framework.util.JsonValue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One request of ApiClient: execute runs it on the worker thread, then run hands the answer to its
 * handler (a ResponseListener, a ResultCallback or an InputCallback) on the UI thread.
 */
class ApiRequest implements Runnable {
	final ApiClient client;
	final String url;
	/** The body to POST; null makes a GET. */
	final byte[] body;
	final String contentType;
	final int retries;
	final Object handler;
	/** For an image, the key it is stored under. */
	final String cacheKey;
	/**
	 * Copied from the client when the request is made; run compares it with the client's current
	 * session to drop answers from before a reset.
	 */
	final int session;
	/**
	 * Stays NETWORK_ERROR unless a usable answer arrives. reply starts as an empty object, so a
	 * handler never receives null.
	 */
	int result = ApiClient.NETWORK_ERROR;
	JsonObject reply = new JsonObject();
	byte[] data;

	ApiRequest(ApiClient client, String url, byte[] body, String contentType, int retries, Object handler, String cacheKey) {
		this.client = client;
		this.url = url;
		this.body = body;
		this.contentType = contentType;
		this.retries = retries;
		this.handler = handler;
		this.cacheKey = cacheKey;
		this.session = client.session;
	}

	static ApiRequest command(ApiClient client, String cmd, JsonObject request, int retries, Object handler) {
		// The request object is turned into bytes here, when the request is made, so later changes
		// to it are not sent.
		return new ApiRequest(client, client.getServerUrl() + "/api/" + cmd, request.toString().getBytes(StandardCharsets.UTF_8),
				"application/json; charset=utf-8", retries, handler, null);
	}

	/** Runs the request on the worker thread, once more for each retry while nothing answers. */
	void execute() {
		// With retries of 2 there are up to three attempts. The loop stops at the first attempt
		// that returns a body.
		for (int attempt = 0; attempt <= retries && data == null; attempt++) {
			try {
				data = fetch();
			} catch (IOException e) {
				Logger.getInstance().log("API", "No answer from " + url + ": " + e);
			}
		}
		// For a command the body must parse to a JSON object. Its result field is passed on, or
		// NETWORK_ERROR when the field is absent. Any other JSON leaves the result at
		// NETWORK_ERROR.
		if (data != null && cacheKey == null) {
			JsonValue value = JsonParser.parse(new String(data, StandardCharsets.UTF_8));
			if (value instanceof JsonObject) {
				reply = (JsonObject) value;
				result = reply.getInt("result", ApiClient.NETWORK_ERROR);
			}
		} else if (data != null) {
			result = 0;
		}
		// Analytics hits have no handler, so nothing is posted to the UI thread.
		if (handler != null) {
			Platform.runLater(this);
		}
	}

	private byte[] fetch() throws IOException {
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		http.setConnectTimeout(10000);
		http.setReadTimeout(30000);
		if (body != null) {
			http.setRequestMethod("POST");
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", contentType);
			OutputStream out = http.getOutputStream();
			out.write(body);
			out.close();
		}
		// A status code other than 200 becomes an IOException, so it is logged and retried like a
		// failed connection.
		if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + http.getResponseCode());
		}
		InputStream in = http.getInputStream();
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	/** Hands the answer on, on the UI thread, unless the client was reset since the request. */
	public void run() {
		if (session != client.session) {
			return;
		}
		// Any handler that is neither a ResponseListener nor a ResultCallback is taken to be an
		// image's InputCallback.
		if (handler instanceof ResponseListener) {
			((ResponseListener) handler).onResponse(result, reply);
		} else if (handler instanceof ResultCallback) {
			((ResultCallback) handler).onResult(result);
		} else {
			// The cache holds the bytes before the callback hears of them, so the callback can use
			// cacheKey at once.
			if (result == 0) {
				ImageCache.getInstance().put(cacheKey, new ByteArrayInputStream(data));
			}
			((InputCallback) handler).onComplete(result, cacheKey);
		}
	}
}
