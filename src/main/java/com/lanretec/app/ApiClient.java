/*
 * Runs all network traffic through one daemon worker thread, which takes ApiRequest objects from a
 * first-in first-out queue. enqueue starts the thread on first use and wakes it. next blocks while
 * the queue is empty and tracks whether a request is running for isIdle. reset raises the session
 * counter, and each ApiRequest compares that counter before handing on its answer. The device id
 * is read or made on first use and kept in FeatureFlags.
 */
package com.lanretec.app;

import com.lanretec.framework.util.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

/**
 * The app's line to its server, the setting SERVER_URL. Requests leave one at a time, in the order
 * given, from a worker thread: a command as POST /api/&lt;cmd&gt; with the request as JSON, an
 * image as a GET of its URL, an analytics hit as a form POST to /collect. Each handler hears its
 * answer on the UI thread.
 */
public class ApiClient implements Runnable {
	/** The result handed on when the server cannot be reached or answers no JSON object. */
	public static final int NETWORK_ERROR = -100;

	/**
	 * Shared by callers and the worker; every access is inside a method synchronized on this
	 * client.
	 */
	private final Vector queue = new Vector();
	private Thread worker;
	/** Whether the worker is running a request. */
	private boolean running;
	private String deviceId;
	/** Raised by reset: answers to requests made before it are not handed on. */
	volatile int session;

	/**
	 * The same as sendWithOption with no retries: the request is tried once.
	 */
	public void send(String cmd, JsonObject request, ResponseListener handler) {
		sendWithOption(cmd, request, 0, handler);
	}

	/**
	 * A ResultCallback hears only the result code, not the reply object.
	 */
	public void send(String cmd, JsonObject request, ResultCallback callback) {
		enqueue(ApiRequest.command(this, cmd, request, 0, callback));
	}

	/** retries is how many times more the request is tried while the server cannot be reached. */
	public void sendWithOption(String cmd, JsonObject request, int retries, ResponseListener handler) {
		enqueue(ApiRequest.command(this, cmd, request, retries, handler));
	}

	/**
	 * Downloads the image and adds it to the image cache under cacheKey; the callback then gets 0
	 * and cacheKey, or the error.
	 */
	public void loadImage(String url, String cacheKey, InputCallback callback) {
		enqueue(new ApiRequest(this, url, null, null, 0, callback, cacheKey));
	}

	/** Sends the hit's fields form-encoded to the analytics service; nobody hears the answer. */
	public void sendAnalytics(Hashtable hit) {
		StringBuilder body = new StringBuilder();
		Enumeration keys = hit.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			// An ampersand goes between pairs and never before the first; an empty hit gives an
			// empty body.
			if (body.length() > 0) {
				body.append('&');
			}
			// Every value is cast to String. Hashtable gives its keys in no fixed order, so the
			// order of the fields in the body can vary.
			body.append(URLEncoder.encode(key, StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode((String) hit.get(key), StandardCharsets.UTF_8));
		}
		enqueue(new ApiRequest(this, getServerUrl() + "/collect", body.toString().getBytes(StandardCharsets.UTF_8),
				"application/x-www-form-urlencoded", 0, null, null));
	}

	/** Made once and kept in the setting DEVICE_ID, so it stays the same from one start to the next. */
	public synchronized String getDeviceId() {
		if (deviceId == null) {
			deviceId = FeatureFlags.getString("DEVICE_ID", null);
			if (deviceId == null) {
				// A random UUID with its dashes removed, which leaves 32 hex digits.
				deviceId = UUID.randomUUID().toString().replace("-", "");
				FeatureFlags.putString("DEVICE_ID", deviceId);
				// Saved at once, so the id lasts even if nothing else is saved before the program
				// ends.
				FeatureFlags.save();
			}
		}
		return deviceId;
	}

	/**
	 * Starts a new session after the settings were cleared: requests not yet answered are dropped
	 * and the device id is read, or made, again.
	 */
	public synchronized void reset() {
		// Queued requests are dropped. A request already running still completes, but its answer
		// is ignored because its session no longer matches.
		queue.removeAllElements();
		session++;
		deviceId = null;
	}

	String getServerUrl() {
		return FeatureFlags.getString("SERVER_URL", null);
	}

	private synchronized void enqueue(ApiRequest request) {
		queue.addElement(request);
		// The thread is made only on the first request. As a daemon it does not keep the program
		// alive.
		if (worker == null) {
			worker = new Thread(this, "ApiClient");
			worker.setDaemon(true);
			worker.start();
		}
		// Wakes the worker if it waits in next.
		notifyAll();
	}

	/** Whether no request waits or runs (answers may still be on their way to the UI thread). */
	public synchronized boolean isIdle() {
		return queue.isEmpty() && !running;
	}

	private synchronized ApiRequest next() throws InterruptedException {
		// The worker comes back here only after the previous request has finished, so isIdle
		// reports idle while it waits.
		running = false;
		// A loop rather than an if, so a wakeup with an empty queue goes back to waiting.
		while (queue.isEmpty()) {
			wait();
		}
		running = true;
		ApiRequest request = (ApiRequest) queue.elementAt(0);
		queue.removeElementAt(0);
		return request;
	}

	/** The worker: runs the requests in turn for as long as the program runs. */
	public void run() {
		try {
			while (true) {
				// execute runs outside the lock, so other threads can enqueue while a request is
				// on the network.
				next().execute();
			}
		} catch (InterruptedException e) {
			// the program ends
		}
	}
}
