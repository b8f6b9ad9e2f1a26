/*
 * An immutable JSON string node: write emits the value quoted and escaped through JsonValue.quote,
 * and equals and hashCode follow the wrapped String, so two nodes holding the same text are equal.
 */
package com.lanretec.framework.util;

/**
 * A JSON string value.
 */
public class DataString extends JsonValue {
	private final String value;

	public DataString(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/** The value cannot change, so the copy is this value itself. */
	public JsonValue copy() {
		return this;
	}

	void write(StringBuilder out) {
		quote(value, out);
	}

	public boolean equals(Object other) {
		return other instanceof DataString && value.equals(((DataString) other).value);
	}

	public int hashCode() {
		return value.hashCode();
	}
}
