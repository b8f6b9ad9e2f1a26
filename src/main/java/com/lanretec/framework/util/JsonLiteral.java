/*
 * A JSON number, boolean or null held as a boxed Java value; equality and hashing use the JSON
 * text, so differently boxed numbers with the same text match.
 */
package com.lanretec.framework.util;

/**
 * A JSON number (Integer, Long, Float or Double), boolean (Boolean) or null (a null value).
 * Two literals are equal when they have the same JSON text, so 5 equals 5L and 0.5f equals 0.5.
 */
class JsonLiteral extends JsonValue {
	/**
	 * The shared null node that JsonArray and JsonObject store in place of Java null, and that
	 * JsonObject.has checks for by identity.
	 */
	static final JsonLiteral NULL = new JsonLiteral(null);

	final Object value;

	JsonLiteral(Object value) {
		this.value = value;
	}

	/** The value cannot change, so the copy is this value itself. */
	public JsonValue copy() {
		return this;
	}

	void write(StringBuilder out) {
		// String.valueOf of a null value gives "null", so NULL writes the JSON null literal.
		out.append(String.valueOf(value));
	}

	public boolean equals(Object other) {
		return other instanceof JsonLiteral && toString().equals(other.toString());
	}

	public int hashCode() {
		// The hash is taken from the same text that equals compares, which keeps equal literals
		// hashing alike.
		return toString().hashCode();
	}
}
