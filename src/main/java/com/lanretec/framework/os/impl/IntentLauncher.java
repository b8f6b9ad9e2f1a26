/*
 * Maps type 4 to a mail request and every other type to share, and joins to, subject and body into
 * one text; a null part appears there as "null".
 */
package com.lanretec.framework.os.impl;

import com.lanretec.stubs.PhoneApps;

/**
 * Hands a message to the phone's share sheet (type 0: subject and text, no recipient) or mail app
 * (type 4: to, with an optional subject and body). There are no such apps here, so the request
 * goes to the stand-in PhoneApps. The last two arguments are not used here.
 */
public class IntentLauncher {

	public static void launch(int type, String to, String subject, String body, Object extra1, Object extra2) {
		PhoneApps.request(type == 4 ? "mail" : "share", "to=" + to + " subject=" + subject + " body=" + body);
	}
}
