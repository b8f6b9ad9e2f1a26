/*
 * Feeds ImagePicker.deliver a 400 by 100 PNG with a 200 by 200 bound and checks both outputs. The
 * copy written to the entry from getOutput is scaled to 200 by 50, keeping the 4:1 ratio, while
 * onImagePicked gets the file's path and its original bytes, not the scaled ones.
 */
package com.lanretec.framework.os.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lanretec.framework.os.StorageEntry;
import com.lanretec.framework.os.TempStorage;

class ImagePickerTest {

	@Test
	void thePickedImageIsScaledToFitIntoTheSlot(@TempDir File dir) throws Exception {
		File picked = new File(dir, "wide.png");
		ImageIO.write(new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB), "png", picked);
		final TempStorage storage = new TempStorage(new File(dir, "slots"), 5);
		// Filled by the callback; a cancel would put cancelled in the first cell and fail the path
		// check.
		final Object[] result = new Object[2];
		ImagePicker.deliver(picked, 200, 200, new ImagePickCallback() {
			public StorageEntry getOutput() {
				return storage.getEntry(storage.allocate());
			}

			public void onImagePicked(String name, byte[] bytes) {
				result[0] = name;
				result[1] = bytes;
			}

			public void onCancelled() {
				result[0] = "cancelled";
			}
		});
		BufferedImage stored = ImageIO.read(storage.openInputStream(0));
		assertEquals(200, stored.getWidth());
		assertEquals(50, stored.getHeight());
		assertEquals(picked.getPath(), result[0]);
		assertArrayEquals(Files.readAllBytes(picked.toPath()), (byte[]) result[1]);
	}
}
