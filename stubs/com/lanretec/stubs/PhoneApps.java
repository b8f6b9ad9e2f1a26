package com.lanretec.stubs;

import java.util.Vector;

import com.lanretec.framework.os.impl.Logger;

/**
 * Stand-in for the phone's own apps that the app hands work to: the browser, the dialer, the
 * maps, the share sheet and the mail app. This host has none of them, so each request is only
 * recorded: logged and kept in a list that tests can read.
 */
public final class PhoneApps {
	private static final Vector requests = new Vector();

	private PhoneApps() {
	}

	public static synchronized void request(String app, String what) {
		String line = app + ": " + what;
		requests.addElement(line);
		Logger.getInstance().log("PHONE_APPS", line);
	}

	/** The requests so far, oldest first, each as "app: what". */
	public static synchronized Vector getRequests() {
		return (Vector) requests.clone();
	}
}
