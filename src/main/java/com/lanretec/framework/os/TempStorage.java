/*
 * Maps slot indexes to files named slot0, slot1 and so on in the folder. allocate picks an index,
 * getEntry gives the file to write, openInputStream reads it back and clear deletes them all. Only
 * allocate changes shared state, and it is synchronized.
 */
package com.lanretec.framework.os;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * A fixed number of slots for temporary images, kept as files in one folder. allocate hands the
 * slots out in turn and starts again at the first after the last, so a slot is reused only after
 * all the others.
 */
public class TempStorage {
	private final File folder;
	private final int slots;
	private int next;

	public TempStorage(File folder, int slots) {
		this.folder = folder;
		this.slots = slots;
	}

	/** Takes the next slot of the ring and returns its index. */
	public synchronized int allocate() {
		int index = next;
		// With 3 slots, next runs 0, 1, 2, 0; slots must be above 0, since a modulo by 0 throws
		// ArithmeticException.
		next = (next + 1) % slots;
		return index;
	}

	/** The slot to write into; its folder is created if needed. */
	public StorageEntry getEntry(int index) {
		// mkdirs runs on every call, so the folder exists even if it was removed after an earlier
		// call.
		folder.mkdirs();
		return new StorageEntry(slotFile(index));
	}

	/** Reads what was written into the slot. */
	public InputStream openInputStream(int index) {
		try {
			return new FileInputStream(slotFile(index));
		} catch (FileNotFoundException e) {
			// Reading a slot that was never written fails here with an unchecked exception.
			throw new UncheckedIOException(e);
		}
	}

	/** Deletes the files of all slots. */
	public void clear() {
		for (int i = 0; i < slots; i++) {
			// A failed delete, such as of a slot never written, is ignored.
			slotFile(i).delete();
		}
	}

	private File slotFile(int index) {
		return new File(folder, "slot" + index);
	}
}
