/*
 * Fetches a JSON reply from the address with a SwingWorker: doInBackground opens the URL and
 * parses the whole body off the UI thread, and done, back on the UI thread, hands the listener the
 * reply's result code, name, access token and user id, or NO_ANSWER and nulls when any step
 * failed.
 */
package com.lanretec.framework.os.impl;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingWorker;

import com.lanretec.framework.util.JsonObject;
import com.lanretec.framework.util.JsonParser;

/**
 * One sign-in: asks the sign-in service at the application's address for an access token, off
 * the UI thread, and gives the listener on the UI thread the result code, the account name, the
 * token and the user id. Here that service is the server's sign-in stand-in, which answers
 * {"result", "access_token", "user_id", "name"}.
 */
class SignInRequest extends SwingWorker {
	/** The code given when the service does not answer. */
	private static final int NO_ANSWER = -1;

	final String address;
	final LoginListener listener;

	SignInRequest(String address, LoginListener listener) {
		this.address = address;
		this.listener = listener;
	}

	/**
	 * Runs on the worker thread; the finally closes the stream even when reading or parsing
	 * throws, and that exception reaches done through get.
	 */
	protected Object doInBackground() throws Exception {
		InputStream in = new URL(address).openStream();
		try {
			return JsonParser.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
	}

	protected void done() {
		JsonObject reply;
		try {
			reply = (JsonObject) get();
		} catch (Exception e) {
			Logger.getInstance().log("SIGNIN", "No answer from " + address + ": " + e.getCause());
			listener.onLoginResult(NO_ANSWER, null, null, null);
			return;
		}
		listener.onLoginResult(reply.getInt("result", NO_ANSWER), reply.getString("name"),
				reply.getString("access_token"), reply.getString("user_id"));
	}
}
