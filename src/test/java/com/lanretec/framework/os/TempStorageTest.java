/*
 * Checks TempStorage with five slots: allocate hands out 0 to 4 in turn and then wraps to 0, a
 * slot's file reads back through openInputStream, and clear deletes every slot's file.
 */
package com.lanretec.framework.os;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TempStorageTest {

	@Test
	void slotsAreHandedOutInARingAndClearDeletesThem(@TempDir File dir) throws Exception {
		TempStorage storage = new TempStorage(new File(dir, "TEMP_IMAGE"), 5);
		for (int i = 0; i < 5; i++) {
			assertEquals(i, storage.allocate());
			Files.write(storage.getEntry(i).getFile().toPath(), new byte[] { (byte) i });
		}
		// The sixth allocation starts the ring again at slot 0.
		assertEquals(0, storage.allocate());
		InputStream in = storage.openInputStream(3);
		assertArrayEquals(new byte[] { 3 }, in.readAllBytes());
		in.close();

		storage.clear();
		for (int i = 0; i < 5; i++) {
			assertFalse(storage.getEntry(i).getFile().exists());
		}
	}
}
