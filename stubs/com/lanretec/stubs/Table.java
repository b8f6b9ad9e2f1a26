/*
 * Records sit in a Hashtable and their ids in a Vector in first-put order, which both newestFirst
 * methods read backwards.
 */
package com.lanretec.stubs;

import com.lanretec.framework.util.JsonObject;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Records of one kind by id, kept in the order they were first stored. Records get their time
 * when first stored, so the reverse of that order is newest first.
 */
class Table {
	private final Vector ids = new Vector();
	private final Hashtable records = new Hashtable();

	/** Stores or replaces the record; a replaced record keeps its place. */
	void put(String id, JsonObject record) {
		if (!records.containsKey(id)) {
			ids.addElement(id);
		}
		records.put(id, record);
	}

	JsonObject get(String id) {
		return id == null ? null : (JsonObject) records.get(id);
	}

	void remove(String id) {
		records.remove(id);
		ids.removeElement(id);
	}

	/** All records, newest first. */
	Vector newestFirst() {
		Vector result = new Vector();
		for (int i = ids.size() - 1; i >= 0; i--) {
			result.addElement(records.get(ids.elementAt(i)));
		}
		return result;
	}

	/** The records whose key holds value (a null value matches a missing key), newest first. */
	Vector newestFirst(String key, String value) {
		Vector result = new Vector();
		for (int i = ids.size() - 1; i >= 0; i--) {
			JsonObject record = (JsonObject) records.get(ids.elementAt(i));
			String held = record.getString(key);
			if (value == null ? held == null : value.equals(held)) {
				result.addElement(record);
			}
		}
		return result;
	}
}
