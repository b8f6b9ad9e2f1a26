/*
 * A static text lookup over one shared table instance. getCurrent creates an RC on first use and
 * keeps it, and getString and get read that instance's map, so every lookup sees the same table.
 */
package com.lanretec.resource;

import java.util.Hashtable;

/**
 * Base of the string tables. A subclass fills {@link #map} in its constructor; the static
 * lookups read the table of the current language, created on first use.
 */
public class ResourceMap {
	private static ResourceMap current;

	protected Hashtable map = new Hashtable();

	public ResourceMap() {
	}

	/**
	 * synchronized so that concurrent first lookups create only one RC.
	 */
	private static synchronized ResourceMap getCurrent() {
		if (current == null) {
			current = new RC();
		}
		return current;
	}

	/** Returns the stored text of the key (the same String object each time), or null. */
	public static String getString(String key) {
		// A key missing from the table returns null, which callers such as DateFormatter append as
		// the text "null".
		return (String) getCurrent().map.get(key);
	}

	public static String get(String key) {
		return getString(key);
	}
}
