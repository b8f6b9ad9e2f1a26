/*
 * A single daemon thread, started by start, repeatedly sleeps INTERVAL and then calls register,
 * which checks the permission and device id and rebuilds the address. When register returns an
 * address, the thread fetches a JSON array of push strings from it and queues each string for the
 * UI thread through Platform.runLater. Because register runs on every cycle, pushes begin once the
 * permission is granted without restarting anything.
 */
package com.lanretec.framework.ui.impl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

import com.lanretec.app.FeatureFlags;
import com.lanretec.framework.os.impl.Logger;
import com.lanretec.framework.os.impl.Platform;
import com.lanretec.framework.util.DataString;
import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonParser;

/**
 * The push notifications of this host, as a phone's push service brings them. Once the push
 * permission (feature 3, Platform.checkPermission) is granted, the host registers for them: the
 * setting PUSH_NOTIFICATION_ADDRESS holds the address of the device's pushes on the server
 * (SERVER_URL/push?device_id=DEVICE_ID), and they are fetched from it every few seconds while the
 * program runs. Each one, "TYPE|id|text", is shown on the UI thread (PushDelivery).
 */
public class PushReceiver implements Runnable {
	/** How often the pushes are fetched, in ms. */
	private static final long INTERVAL = 3000L;
	/** The push notifications feature of Platform.checkPermission. */
	private static final int PUSH_FEATURE = 3;

	private static PushReceiver instance;

	private PushReceiver() {
	}

	/** Fetches the pushes from now on; the fetching starts once for the program. */
	public static synchronized void start() {
		// The null check under the class lock keeps a second call from starting another thread.
		if (instance == null) {
			instance = new PushReceiver();
			Thread thread = new Thread(instance, "push");
			// As a daemon, the thread does not keep the program alive at exit.
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * Registers for the pushes when the permission is granted and the device has its id (the
	 * setting DEVICE_ID, made at the app's first request): returns the address they are fetched
	 * from, else null.
	 */
	static String register() {
		String deviceId = FeatureFlags.getString("DEVICE_ID", null);
		// Only a result of exactly 1 from checkPermission counts as granted.
		if (Platform.checkPermission(PUSH_FEATURE) != 1 || deviceId == null) {
			return null;
		}
		String address = FeatureFlags.getString("SERVER_URL", null) + "/push?device_id=" + deviceId;
		FeatureFlags.putString("PUSH_NOTIFICATION_ADDRESS", address);
		return address;
	}

	public void run() {
		while (true) {
			try {
				Thread.sleep(INTERVAL);
				String address = register();
				if (address != null) {
					fetch(address);
				}
			} catch (IOException e) {
				// A failed fetch is logged and the loop goes on; the next try comes one interval
				// later.
				Logger.getInstance().log("PUSH", "No pushes from the server: " + e);
			} catch (InterruptedException e) {
				// An interrupt is the only way out of the loop.
				return;
			}
		}
	}

	private void fetch(String address) throws IOException {
		InputStream in = new URL(address).openStream();
		JsonArray pushes;
		try {
			// The whole body is read as UTF-8 and must parse to a JSON array of strings; the
			// stream is closed even when parsing fails.
			pushes = (JsonArray) JsonParser.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
		for (Enumeration e = pushes.elements(); e.hasMoreElements();) {
			Platform.runLater(new PushDelivery(((DataString) e.nextElement()).getValue()));
		}
	}
}
