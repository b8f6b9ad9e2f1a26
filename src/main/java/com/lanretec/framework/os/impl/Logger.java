/*
 * Every overload leads into log(level, tag, message), which builds one line and prints it. The
 * overloads without a level use INFO, and logException logs the exception's text at ERROR before
 * its stack trace.
 */
package com.lanretec.framework.os.impl;

import com.lanretec.framework.util.StringUtil;

/**
 * Writes the program's log to stderr, one line per message: the level, the tag if any, and the
 * message. A message given with arguments is a StringUtil.format pattern ({n} placeholders).
 */
public class Logger {
	private static final Logger instance = new Logger();
	/** Level names by level number. */
	private static final String[] LEVELS = { "E", "W", "I", "D" };
	private static final int ERROR = 0;
	private static final int INFO = 2;

	public static Logger getInstance() {
		return instance;
	}

	public void log(String message) {
		log(INFO, null, message);
	}

	public void log(String tag, String message) {
		log(INFO, tag, message);
	}

	public void log(String pattern, Object[] args) {
		log(INFO, null, StringUtil.format(pattern, args));
	}

	public void log(String tag, String pattern, Object[] args) {
		log(INFO, tag, StringUtil.format(pattern, args));
	}

	public void log(int level, String tag, String pattern, Object[] args) {
		log(level, tag, StringUtil.format(pattern, args));
	}

	public synchronized void log(int level, String tag, String message) {
		// Level 2, tag WEB and message x print "I/WEB: x"; without a tag the line is "I: x".
		System.err.println(LEVELS[level] + (tag == null ? "" : "/" + tag) + ": " + message);
	}

	/**
	 * Synchronized on the same instance as log, whose monitor it can re-enter, so no other line
	 * from this logger comes between the message and its stack trace.
	 */
	public synchronized void logException(Exception e) {
		log(ERROR, null, e.toString());
		e.printStackTrace(System.err);
	}
}
