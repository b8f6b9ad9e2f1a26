/*
 * Static string helpers. format walks a pattern for {n} and {n:0w} placeholders; pad and format
 * share zeroFill; split keeps empty fields so that positions in delimited records stay fixed.
 */
package com.lanretec.framework.util;

import java.util.Vector;

import com.lanretec.resource.ResourceMap;

/**
 * Static text helpers: placeholder formatting of messages, zero padding, replacing and
 * splitting.
 */
public class StringUtil {

	/**
	 * Fills the placeholders of a pattern. {n} is replaced by args[n] and {n:0w} by args[n]
	 * zero-filled to width w. A pattern starting with '!' is the key of a resource text.
	 */
	public static String format(String pattern, Object[] args) {
		// With '!' the rest of the pattern is a resource key, and the looked-up text becomes the
		// pattern.
		if (pattern.startsWith("!")) {
			pattern = ResourceMap.getString(pattern.substring(1));
		}
		StringBuilder out = new StringBuilder();
		int pos = 0;
		while (true) {
			int open = pattern.indexOf('{', pos);
			if (open < 0) {
				break;
			}
			int close = pattern.indexOf('}', open);
			// The literal text between the previous placeholder and this '{' is copied unchanged.
			out.append(pattern, pos, open);
			String spec = pattern.substring(open + 1, close);
			int colon = spec.indexOf(':');
			if (colon < 0) {
				// The spec is an index into args: "{0} of {1}" with 3 and 7 gives "3 of 7".
				out.append(String.valueOf(args[Integer.parseInt(spec)]));
			} else {
				// For "{0:03}" with 5, the index is 0 and the width read after ":0" is 3, giving
				// "005".
				String value = String.valueOf(args[Integer.parseInt(spec.substring(0, colon))]);
				// The part after the colon is "0" followed by the width.
				out.append(zeroFill(value, Integer.parseInt(spec.substring(colon + 2))));
			}
			// Scanning resumes after the '}', so text after the last placeholder is appended once
			// the loop ends.
			pos = close + 1;
		}
		out.append(pattern.substring(pos));
		return out.toString();
	}

	/** Returns the value zero-filled on the left to width digits, e.g. pad(5, 2) is "05". */
	public static String pad(int value, int width) {
		// Longer values are not cut: pad(123, 2) gives "123".
		return zeroFill(String.valueOf(value), width);
	}

	/** Replaces every occurrence of find in src by repl. */
	public static String replace(String src, String find, String repl) {
		return src.replace(find, repl);
	}

	/**
	 * Splits s at each sep, keeping empty fields: "MSG||text" gives "MSG", "" and "text". An
	 * empty string gives no fields at all.
	 */
	public static String[] split(String s, char sep) {
		// An empty string gives no fields, not a single empty one.
		if (s.length() == 0) {
			return new String[0];
		}
		Vector parts = new Vector();
		int start = 0;
		int end;
		// Each separator ends a field, so "a," gives "a" and "", and ",a" gives "" and "a".
		while ((end = s.indexOf(sep, start)) >= 0) {
			parts.addElement(s.substring(start, end));
			start = end + 1;
		}
		parts.addElement(s.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	private static String zeroFill(String value, int width) {
		StringBuilder out = new StringBuilder();
		// Adds width minus length zeros and none when the value is already that long: "7" at width
		// 3 gets two zeros.
		for (int i = value.length(); i < width; i++) {
			out.append('0');
		}
		return out.append(value).toString();
	}
}
