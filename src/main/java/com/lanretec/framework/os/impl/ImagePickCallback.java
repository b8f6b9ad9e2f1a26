/*
 * The contract between ImagePicker and its caller for one image pick.
 */
package com.lanretec.framework.os.impl;

import com.lanretec.framework.os.StorageEntry;

/**
 * Hears from the image picker: first where to write the picked image, then the result.
 */
public interface ImagePickCallback {

	/** The slot the picker writes the scaled image into. */
	StorageEntry getOutput();

	/** The image was written; path and bytes are those of the picked file. */
	void onImagePicked(String path, byte[] bytes);

	/**
	 * Heard when the chooser is closed without a choice, and also when the chosen file cannot be
	 * read or decoded.
	 */
	void onCancelled();
}
