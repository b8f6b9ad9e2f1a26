/*
 * The abstract base of the JSON tree. Each node writes its own compact text into a shared
 * StringBuilder, and toString collects that text; quote is the string escaper that both DataString
 * values and JsonObject keys use.
 */
package com.lanretec.framework.util;

/**
 * A value of a JSON tree: an object, an array, a string, a number, a boolean or null.
 * toString() gives the compact JSON text that JsonParser reads back.
 */
public abstract class JsonValue {

	/** Returns a deep copy: changing the copy never changes this value. */
	public abstract JsonValue copy();

	/** Appends the compact JSON text of this value. */
	abstract void write(StringBuilder out);

	public String toString() {
		StringBuilder out = new StringBuilder();
		write(out);
		return out.toString();
	}

	/** Deep equality where two nulls are equal. */
	public static boolean areEqual(JsonValue a, JsonValue b) {
		// Two nulls are equal; otherwise the check goes to a's own deep equals.
		return a == null ? b == null : a.equals(b);
	}

	/** Writes a string as a quoted JSON string. */
	static void quote(String text, StringBuilder out) {
		out.append('"');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '"':
				out.append("\\\"");
				break;
			case '\\':
				out.append("\\\\");
				break;
			case '\n':
				out.append("\\n");
				break;
			case '\r':
				out.append("\\r");
				break;
			case '\t':
				out.append("\\t");
				break;
			case '\b':
				out.append("\\b");
				break;
			case '\f':
				out.append("\\f");
				break;
			default:
				if (c < 0x20) {
					out.append("\\u00").append(Character.forDigit(c >> 4, 16)).append(Character.forDigit(c & 15, 16));
				} else {
					out.append(c);
				}
			}
		}
		out.append('"');
	}
}
