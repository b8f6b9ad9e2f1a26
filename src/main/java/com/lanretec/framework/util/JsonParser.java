/*
 * A recursive-descent reader over one string with a single cursor. parse builds a parser, reads
 * one value and requires that only whitespace follows; any RuntimeException thrown on the way,
 * such as running off the end or a bad number, turns the whole result into null.
 */
package com.lanretec.framework.util;

/**
 * Reads JSON text into JsonObject, JsonArray and DataString values, and literals for numbers
 * (Long for whole numbers, Double otherwise), booleans and null.
 */
public class JsonParser {
	private final String text;
	/**
	 * The cursor: each read method starts with pos on the first character of its value and leaves
	 * it just past the value.
	 */
	private int pos;

	private JsonParser(String text) {
		this.text = text;
	}

	/** Returns the value of the JSON text, or null when the text is null or not valid JSON. */
	public static JsonValue parse(String text) {
		if (text == null) {
			return null;
		}
		JsonParser parser = new JsonParser(text);
		try {
			JsonValue value = parser.readValue();
			parser.skipSpace();
			// Trailing text makes the input invalid, so "1 2" gives null while " 1 " gives 1.
			return parser.pos == text.length() ? value : null;
		} catch (RuntimeException invalid) {
			// a malformed number, a bad escape or text that ends too soon
			return null;
		}
	}

	private JsonValue readValue() {
		skipSpace();
		// Empty or all-space text makes charAt throw here, which parse turns into null.
		char c = text.charAt(pos);
		if (c == '{') {
			return readObject();
		}
		if (c == '[') {
			return readArray();
		}
		if (c == '"') {
			return new DataString(readString());
		}
		if (text.startsWith("true", pos)) {
			pos += 4;
			return new JsonLiteral(Boolean.TRUE);
		}
		if (text.startsWith("false", pos)) {
			pos += 5;
			return new JsonLiteral(Boolean.FALSE);
		}
		if (text.startsWith("null", pos)) {
			pos += 4;
			return JsonLiteral.NULL;
		}
		// Any other character is taken as a number; if it is not part of a number, the substring
		// is empty and Long.valueOf throws, so parse returns null.
		return readNumber();
	}

	private JsonObject readObject() {
		JsonObject object = new JsonObject();
		pos++;
		skipSpace();
		if (text.charAt(pos) == '}') {
			pos++;
			return object;
		}
		while (true) {
			skipSpace();
			expect('"');
			// expect has checked and consumed the quote; stepping back lets readString start on
			// the opening quote as it requires.
			pos--;
			String key = readString();
			skipSpace();
			expect(':');
			// A duplicate key keeps its first position and takes the last value: {"a":1,"a":2}
			// reads as a=2.
			object.put(key, readValue());
			skipSpace();
			if (text.charAt(pos) == '}') {
				pos++;
				return object;
			}
			// After a value, anything other than '}' or ',' throws, which rejects input such as
			// {"a":1 "b":2}.
			expect(',');
		}
	}

	private JsonArray readArray() {
		JsonArray array = new JsonArray();
		pos++;
		skipSpace();
		if (text.charAt(pos) == ']') {
			pos++;
			return array;
		}
		while (true) {
			// readValue skips leading whitespace itself, so "[ 1 , 2 ]" reads as [1,2].
			array.add(readValue());
			skipSpace();
			if (text.charAt(pos) == ']') {
				pos++;
				return array;
			}
			expect(',');
		}
	}

	/** Reads a quoted string starting at the opening quote. */
	private String readString() {
		StringBuilder out = new StringBuilder();
		// Steps past the opening quote; the loop then ends at the first unescaped quote.
		pos++;
		while (true) {
			char c = text.charAt(pos++);
			if (c == '"') {
				return out.toString();
			}
			if (c != '\\') {
				out.append(c);
				continue;
			}
			c = text.charAt(pos++);
			switch (c) {
			case 'n':
				out.append('\n');
				break;
			case 'r':
				out.append('\r');
				break;
			case 't':
				out.append('\t');
				break;
			case 'b':
				out.append('\b');
				break;
			case 'f':
				out.append('\f');
				break;
			case 'u':
				out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
				pos += 4;
				break;
			case '"':
			case '\\':
			case '/':
				out.append(c);
				break;
			default:
				throw new IllegalArgumentException("bad escape \\" + c);
			}
		}
	}

	private JsonLiteral readNumber() {
		int start = pos;
		boolean whole = true;
		// The scan is greedy over sign, digit, point and exponent characters, and any '.', 'e' or
		// 'E' marks the number as not whole: "12" gives Long 12, "1e3" gives Double 1000.0, "-0.5"
		// gives Double -0.5.
		while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
			whole = whole && ".eE".indexOf(text.charAt(pos)) < 0;
			pos++;
		}
		String number = text.substring(start, pos);
		return new JsonLiteral(whole ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number));
	}

	private void expect(char c) {
		if (text.charAt(pos) != c) {
			throw new IllegalArgumentException("expected " + c + " at " + pos);
		}
		pos++;
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}
}
