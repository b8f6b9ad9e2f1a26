/*
 * A one-method callback that the request handlers here implement to read the result and the
 * payload.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

/**
 * Hears the server's reply to one command, on the UI thread. result is the reply's "result" (0 on
 * success) or ApiClient.NETWORK_ERROR; reply holds the payload beside it, an empty object when the
 * server could not be reached.
 */
public interface ResponseListener {
	void onResponse(int result, JsonObject reply);
}
