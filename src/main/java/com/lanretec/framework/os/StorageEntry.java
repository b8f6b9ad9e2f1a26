/*
 * Wraps the File of one slot; only code in this package, such as TempStorage, can create one.
 */
package com.lanretec.framework.os;

import java.io.File;

/**
 * One slot of a TempStorage: the file that an image picker writes the picked image into.
 */
public class StorageEntry {
	private final File file;

	StorageEntry(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
