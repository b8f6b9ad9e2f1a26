/*
 * An ordered JSON array backed by a Vector of JsonValue nodes; copy and write recurse into each
 * element's copy and write.
 */
package com.lanretec.framework.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A JSON array.
 */
public class JsonArray extends JsonValue {
	/**
	 * This Vector never holds Java null, because add and set store JsonLiteral.NULL in its place.
	 */
	private final Vector items = new Vector();

	public JsonArray() {
	}

	public int size() {
		return items.size();
	}

	public JsonValue get(int index) {
		return (JsonValue) items.elementAt(index);
	}

	/** Appends the value; null appends JSON null. */
	public void add(JsonValue value) {
		items.addElement(value == null ? JsonLiteral.NULL : value);
	}

	public void set(int index, JsonValue value) {
		items.setElementAt(value == null ? JsonLiteral.NULL : value, index);
	}

	public void remove(int index) {
		items.removeElementAt(index);
	}

	public void clear() {
		items.removeAllElements();
	}

	/** Enumerates the JsonValue elements in order. */
	public Enumeration elements() {
		return items.elements();
	}

	public JsonValue copy() {
		JsonArray copy = new JsonArray();
		for (int i = 0; i < items.size(); i++) {
			// Each element is copied in turn, so nested objects and arrays are duplicated rather
			// than shared.
			copy.items.addElement(get(i).copy());
		}
		return copy;
	}

	void write(StringBuilder out) {
		out.append('[');
		for (int i = 0; i < items.size(); i++) {
			// A comma goes before every element except the first, giving "[1,2,3]" with no spaces.
			if (i > 0) {
				out.append(',');
			}
			get(i).write(out);
		}
		out.append(']');
	}

	/** Equal when both hold equal values in the same order. */
	public boolean equals(Object other) {
		// Vector.equals compares elements with their own equals, so [5] parsed as a Long equals
		// [5] added as an Integer.
		return other instanceof JsonArray && items.equals(((JsonArray) other).items);
	}

	public int hashCode() {
		return items.hashCode();
	}
}
