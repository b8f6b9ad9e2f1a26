/*
 * Parses and builds URL query strings. A parallel key Vector and value Hashtable keep the order in
 * which keys first came, and decoding on read and encoding in toString both use UTF-8.
 */
package com.lanretec.framework.util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The parameters of a URL query ("k=v&k2=v2"), URL-decoded when read and URL-encoded (UTF-8)
 * when written, keeping the order in which the keys came.
 */
public class QueryParams {
	private final Vector keys = new Vector();
	private final Hashtable values = new Hashtable();

	public QueryParams() {
	}

	/** Reads a query without its leading '?'; a pair without '=' has an empty value. */
	public QueryParams(String query) {
		// An empty query splits into no pairs, so the parameters stay empty.
		String[] pairs = StringUtil.split(query, '&');
		for (int i = 0; i < pairs.length; i++) {
			// Only the first '=' splits a pair, so "a=b=c" gives key a with the value "b=c".
			int eq = pairs[i].indexOf('=');
			if (eq < 0) {
				// A pair with no '=' keeps its key with an empty value, so "flag" gives flag = "".
				put(decode(pairs[i]), "");
			} else {
				put(decode(pairs[i].substring(0, eq)), decode(pairs[i].substring(eq + 1)));
			}
		}
	}

	/** Returns the value of the key, or null when the query has no such key. */
	public String get(String key) {
		return (String) values.get(key);
	}

	public void put(String key, int value) {
		put(key, String.valueOf(value));
	}

	public void put(String key, long value) {
		put(key, String.valueOf(value));
	}

	public void put(String key, String value) {
		if (!values.containsKey(key)) {
			keys.addElement(key);
		}
		// A repeated key keeps its first position and takes the last value; a null key or value
		// throws NullPointerException from the Hashtable.
		values.put(key, value);
	}

	/** Returns the encoded query with a leading '?', e.g. "?type=1&title=A%2C+B". */
	public String toString() {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < keys.size(); i++) {
			String key = (String) keys.elementAt(i);
			// The first key gets '?' and every later key gets '&'; with no keys the result is the
			// empty string.
			out.append(i == 0 ? '?' : '&');
			// URLEncoder writes a space as '+' and a comma as %2C, so the title "A, B" becomes
			// title=A%2C+B.
			out.append(URLEncoder.encode(key, StandardCharsets.UTF_8)).append('=');
			out.append(URLEncoder.encode((String) values.get(key), StandardCharsets.UTF_8));
		}
		return out.toString();
	}

	private static String decode(String text) {
		// URLDecoder turns '+' back into a space, which mirrors how toString encodes.
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}
}
