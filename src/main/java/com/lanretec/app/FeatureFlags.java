/*
 * Keeps string settings in three layers, read from the top down: pending writes, then the stored
 * file, then the defaults. Every public method locks the class. The first read or save calls load
 * through ensureLoaded. Pending writes live only in memory until save merges them into the stored
 * layer and rewrites the whole file. clear empties the stored and pending layers and sets cleared,
 * so a load before the next save does not read the old file back in.
 */
package com.lanretec.app;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The app's settings store. Values are kept as text in three layers: the build's defaults
 * (settings.properties on the class path, then the file named by the system property
 * appsell.settings), the values saved in the data folder (the setting DATA_DIR), and the writes
 * not saved yet. Reads see unsaved writes; save() stores them.
 */
public final class FeatureFlags {
	private static final String SETTINGS_PROPERTY = "appsell.settings";
	private static final String STORE_FILE = "flags.properties";
	/** Marks a key removed since the last save. */
	private static final Object REMOVED = new Object();

	/**
	 * Null until the first load; ensureLoaded relies on that to load on first use.
	 */
	private static Properties defaults;
	private static Properties stored = new Properties();
	/**
	 * Maps a key to its unsaved text or to REMOVED. A Hashtable cannot hold null values, so the
	 * marker stands for a removal.
	 */
	private static Hashtable pending = new Hashtable();
	/**
	 * Set by clear and reset by save or reload. While it is set, load keeps the stored layer empty
	 * instead of reading the file that the next save will overwrite.
	 */
	private static boolean cleared;

	private FeatureFlags() {
	}

	/** Reads the defaults and the saved values again; unsaved writes stay on top of them. */
	public static synchronized void load() {
		defaults = new Properties();
		try {
			InputStream in = FeatureFlags.class.getResourceAsStream("/settings.properties");
			if (in != null) {
				readInto(defaults, in);
			}
			String settingsFile = System.getProperty(SETTINGS_PROPERTY);
			if (settingsFile != null) {
				// Read after the class path file, so its keys override the bundled defaults. A
				// named file that does not exist throws FileNotFoundException, which is an
				// IOException, and ends in the IllegalStateException below.
				readInto(defaults, new FileInputStream(settingsFile));
			}
			stored = new Properties();
			// The folder comes from the defaults just read and never from stored or pending
			// values.
			File store = getStoreFile();
			if (!cleared && store.exists()) {
				readInto(stored, new FileInputStream(store));
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read the settings: " + e.getMessage(), e);
		}
	}

	/** Forgets the unsaved writes and reads the settings again, as a new start of the program does (tests). */
	public static synchronized void reload() {
		pending.clear();
		cleared = false;
		load();
	}

	private static void readInto(Properties target, InputStream in) throws IOException {
		try {
			target.load(in);
		} finally {
			in.close();
		}
	}

	private static File getStoreFile() {
		// With no DATA_DIR the file lies in the working directory, as ./flags.properties.
		return new File(defaults.getProperty("DATA_DIR", "."), STORE_FILE);
	}

	/** Writes the saved values with the unsaved writes to the data folder. */
	public static synchronized void save() {
		ensureLoaded();
		// Merges pending into stored: REMOVED deletes the key, and any other value replaces it.
		for (Enumeration e = pending.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			Object value = pending.get(key);
			if (value == REMOVED) {
				stored.remove(key);
			} else {
				stored.put(key, value);
			}
		}
		pending.clear();
		cleared = false;
		File store = getStoreFile();
		// Creates the data folder on the first save; mkdirs returns false when the folder exists,
		// and that result is not checked.
		store.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(store);
			try {
				// Writes the whole stored layer, so every saved key is kept, not only the ones
				// merged just now.
				stored.store(out, "AppSell settings");
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot save the settings: " + e.getMessage(), e);
		}
	}

	/** Drops every saved and unsaved value; the build's defaults stay. */
	public static synchronized void clear() {
		ensureLoaded();
		stored.clear();
		pending.clear();
		// Until the next save, reads fall through to the defaults only.
		cleared = true;
	}

	public static synchronized void remove(String key) {
		// Reads see the removal at once; the file sees it at the next save.
		pending.put(key, REMOVED);
	}

	private static void ensureLoaded() {
		if (defaults == null) {
			load();
		}
	}

	/**
	 * Precedence example: with pending empty, stored NAME=a and default NAME=b, the result is a.
	 * After remove(NAME) the result is null, even though b is still in the defaults.
	 */
	private static synchronized String lookup(String key) {
		ensureLoaded();
		Object value = pending.get(key);
		if (value == REMOVED) {
			return null;
		}
		if (value == null) {
			value = stored.getProperty(key, defaults.getProperty(key));
		}
		return (String) value;
	}

	public static String getString(String key, String def) {
		String value = lookup(key);
		return value == null ? def : value;
	}

	public static boolean getBoolean(String key, boolean def) {
		String value = lookup(key);
		// Only the exact text true gives true; TRUE or yes read as false, not as the default.
		return value == null ? def : value.equals("true");
	}

	public static int getInt(String key, int def) {
		return (int) getLong(key, def);
	}

	public static long getLong(String key, long def) {
		String value = lookup(key);
		try {
			// The text is trimmed first, so " 42 " gives 42; text that does not parse, such as 4x,
			// gives def.
			return value == null ? def : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Stores the text under the key; null removes the key. */
	public static synchronized void putString(String key, String value) {
		pending.put(key, value == null ? REMOVED : value);
	}

	public static void putBoolean(String key, boolean value) {
		putString(key, String.valueOf(value));
	}

	public static void setLong(String key, long value) {
		putString(key, String.valueOf(value));
	}
}
