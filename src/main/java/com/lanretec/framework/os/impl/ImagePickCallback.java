package com.lanretec.framework.os.impl;

import com.lanretec.framework.os.StorageEntry;

/**
 * Hears from the image picker: first where to write the picked image, then the result.
 */
public interface ImagePickCallback {

	/** The slot the picker writes the scaled image into. */
	StorageEntry getOutput();

	/** The image was written; name is the path of the picked file, bytes its content. */
	void onImagePicked(String name, byte[] bytes);

	void onCancelled();
}
