/*
 * Keeps a Vector of keys in first-put order beside a Hashtable of values, so output follows
 * insertion order while equality ignores it. Every put overload wraps its argument as a DataString
 * or a JsonLiteral and funnels into put(String, JsonValue). The getters look up the raw node and
 * convert it; getInt, getLong, getFloat and getNumber share getNumberValue for number coercion.
 */
package com.lanretec.framework.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A JSON object that keeps its keys in the order they were first put. The typed getters
 * coerce numbers of any type and numeric strings, and give the default when the key is
 * missing, null or of another type. byte[] values are stored as Base64 text.
 */
public class JsonObject extends JsonValue {
	/**
	 * Holds each key once, in first-put order, and always names exactly the keys of values; it is
	 * package-visible so that Payload.load can refill it.
	 */
	final Vector keys = new Vector();
	final Hashtable values = new Hashtable();

	public JsonObject() {
	}

	/** Stores the value; null stores JSON null. */
	public void put(String key, JsonValue value) {
		// Only the first put of a key appends it, so putting "a", then "b", then "a" again keeps
		// the order a, b.
		if (!values.containsKey(key)) {
			keys.addElement(key);
		}
		// Hashtable rejects null values, so Java null is stored as JsonLiteral.NULL; a null key
		// throws NullPointerException at containsKey.
		values.put(key, value == null ? JsonLiteral.NULL : value);
	}

	public void put(String key, String value) {
		put(key, value == null ? null : new DataString(value));
	}

	public void put(String key, boolean value) {
		put(key, new JsonLiteral(Boolean.valueOf(value)));
	}

	public void put(String key, int value) {
		put(key, new JsonLiteral(Integer.valueOf(value)));
	}

	public void put(String key, long value) {
		put(key, new JsonLiteral(Long.valueOf(value)));
	}

	public void put(String key, float value) {
		put(key, new JsonLiteral(Float.valueOf(value)));
	}

	/** Stores the bytes as Base64 text; null stores JSON null. */
	public void put(String key, byte[] value) {
		// The Base64 output is ASCII, so turning it into a String yields plain Base64 text that
		// getString returns unchanged.
		put(key, value == null ? null : new String(ByteCodec.encode(value)));
	}

	public void putString(String key, String value) {
		put(key, value);
	}

	public void putBoolean(String key, boolean value) {
		put(key, value);
	}

	public void putInt(String key, int value) {
		put(key, value);
	}

	public void putLong(String key, long value) {
		put(key, value);
	}

	/** True when the key holds a value other than null. */
	public boolean has(String key) {
		Object value = values.get(key);
		// A key holding JSON null counts as absent, the same as a missing key.
		return value != null && value != JsonLiteral.NULL;
	}

	public void remove(String key) {
		// The key leaves the order list only when it was present, which keeps keys and values in
		// step.
		if (values.remove(key) != null) {
			keys.removeElement(key);
		}
	}

	/** Returns the string, or the text of a number or boolean; null when missing or of another type. */
	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String def) {
		Object value = values.get(key);
		if (value instanceof DataString) {
			return ((DataString) value).getValue();
		}
		// A non-null literal gives its JSON text: 5 gives "5", true gives "true", 0.5f gives
		// "0.5"; a JSON null falls through to the default.
		if (value instanceof JsonLiteral && ((JsonLiteral) value).value != null) {
			return value.toString();
		}
		return def;
	}

	public int getInt(String key, int def) {
		Number number = getNumberValue(key);
		// intValue truncates a fraction, so 3.9 gives 3, and a stored "12" gives 12.
		return number == null ? def : number.intValue();
	}

	public long getLong(String key) {
		return getLong(key, 0L);
	}

	public long getLong(String key, long def) {
		Number number = getNumberValue(key);
		return number == null ? def : number.longValue();
	}

	public float getFloat(String key, float def) {
		Number number = getNumberValue(key);
		return number == null ? def : number.floatValue();
	}

	/** Returns the number as a double, 0 when missing or not a number. */
	public double getNumber(String key) {
		Number number = getNumberValue(key);
		return number == null ? 0 : number.doubleValue();
	}

	/** A number counts as true when not 0; the strings "true" and "false" count too. */
	public boolean getBoolean(String key, boolean def) {
		Object value = values.get(key);
		if (value instanceof JsonLiteral) {
			Object literal = ((JsonLiteral) value).value;
			if (literal instanceof Boolean) {
				return ((Boolean) literal).booleanValue();
			}
			if (literal instanceof Number) {
				// Any non-zero number is true: 2 gives true, 0 and 0.0 give false.
				return ((Number) literal).doubleValue() != 0;
			}
		} else if (value instanceof DataString) {
			String text = ((DataString) value).getValue();
			// Only the exact lowercase strings count, so "TRUE" or "yes" returns the default.
			if (text.equals("true") || text.equals("false")) {
				return text.equals("true");
			}
		}
		return def;
	}

	/** Returns the object under the key, or null when missing or of another type. */
	public JsonObject getObject(String key) {
		Object value = values.get(key);
		// Subclasses such as Payload and Attributes are JsonObjects too, so they are returned as
		// well.
		return value instanceof JsonObject ? (JsonObject) value : null;
	}

	public JsonObject getMap(String key) {
		return getObject(key);
	}

	/** Returns the array under the key, or null when missing or of another type. */
	public JsonArray getList(String key) {
		Object value = values.get(key);
		return value instanceof JsonArray ? (JsonArray) value : null;
	}

	/** Returns the stored number, or a numeric string read as a number, else null. */
	private Number getNumberValue(String key) {
		Object value = values.get(key);
		if (value instanceof JsonLiteral && ((JsonLiteral) value).value instanceof Number) {
			return (Number) ((JsonLiteral) value).value;
		}
		if (value instanceof DataString) {
			// The text is trimmed, so " 42 " still reads as a number.
			String text = ((DataString) value).getValue().trim();
			try {
				// Long is tried first so that whole numbers keep full precision: "42" gives 42L,
				// "4.5" fails as a Long and gives 4.5 as a Double, and "abc" gives null.
				return Long.valueOf(text);
			} catch (NumberFormatException notLong) {
				try {
					return Double.valueOf(text);
				} catch (NumberFormatException notNumber) {
					return null;
				}
			}
		}
		return null;
	}

	public JsonValue copy() {
		JsonObject copy = new JsonObject();
		for (int i = 0; i < keys.size(); i++) {
			String key = (String) keys.elementAt(i);
			// Copying goes through put in key order, so the copy keeps the same key order and
			// holds deep copies of the values.
			copy.put(key, ((JsonValue) values.get(key)).copy());
		}
		return copy;
	}

	void write(StringBuilder out) {
		out.append('{');
		// Keys are written in insertion order with no spaces, e.g. {"a":1,"b":"x"}.
		for (int i = 0; i < keys.size(); i++) {
			String key = (String) keys.elementAt(i);
			if (i > 0) {
				out.append(',');
			}
			quote(key, out);
			out.append(':');
			((JsonValue) values.get(key)).write(out);
		}
		out.append('}');
	}

	/** Equal when both hold the same keys with equal values, in any order. */
	public boolean equals(Object other) {
		// Only the Hashtables are compared, so the same pairs put in a different order are still
		// equal.
		return other instanceof JsonObject && values.equals(((JsonObject) other).values);
	}

	public int hashCode() {
		return values.hashCode();
	}
}
