/*
 * Keeps one TempStorage per name in a table shared by all callers, made on the first request in a
 * folder of that name under DATA_DIR; reset empties the table.
 */
package com.lanretec.framework.os.impl;

import java.io.File;
import java.util.Hashtable;

import com.lanretec.app.FeatureFlags;
import com.lanretec.framework.os.TempStorage;

/**
 * Opens temporary storages by name, each a folder of the data folder (the setting DATA_DIR).
 * A name always gives the same storage, so its ring of slots goes on from one caller to the
 * next.
 */
public class StorageManager {
	private static final Hashtable storages = new Hashtable();

	public static synchronized TempStorage openTempStorage(String name, int slots) {
		TempStorage storage = (TempStorage) storages.get(name);
		if (storage == null) {
			// Only the first call for a name uses its slot count and reads DATA_DIR; later calls
			// get that storage whatever slot count they pass.
			storage = new TempStorage(new File(FeatureFlags.getString("DATA_DIR", "."), name), slots);
			storages.put(name, storage);
		}
		return storage;
	}

	/** Forgets the storages opened, so the next ones are in the data folder set now (a new start in tests). */
	public static synchronized void reset() {
		storages.clear();
	}
}
