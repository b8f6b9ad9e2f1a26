/*
 * Escapes the five HTML-special characters of a string, one character at a time into a new
 * builder.
 */
package com.lanretec.framework.util;

/**
 * HTML escaping of plain text.
 */
public class HtmlText {

	/** Escapes &amp; &lt; &gt; " and ' for HTML; null stays null. */
	public static String escape(String text) {
		// A null input returns null rather than an empty string.
		if (text == null) {
			return null;
		}
		StringBuilder out = new StringBuilder();
		// Each character is mapped on its own, so an existing entity is escaped again: "&amp;"
		// becomes "&amp;amp;", and "a<b" becomes "a&lt;b".
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&#39;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}
}
