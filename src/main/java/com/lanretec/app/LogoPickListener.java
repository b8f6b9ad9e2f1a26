/*
 * Serves the image picker for the app's logo. getOutput allocates a slot in the editor's temporary
 * image store and gives the picker that slot's entry. onImagePicked reads the slot back into the
 * image cache, shows the image in the logo item and passes the key and path to the app. getOutput
 * must run before onImagePicked, because slot is -1 until it does.
 */
package com.lanretec.app;

import com.lanretec.framework.os.StorageEntry;
import com.lanretec.framework.os.impl.ImagePickCallback;
import com.lanretec.framework.ui.impl.ImageCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bridges the image picker to the app's logo, as CoverImagePicker does for the cover: the scaled
 * copy shows at once, and the picked file is what the commit sends.
 */
class LogoPickListener implements ImagePickCallback {
	final AppBuilderView editor;
	/**
	 * The index from tempImage.allocate; it is -1 before the first getOutput.
	 */
	int slot;

	LogoPickListener(AppBuilderView editor) {
		this.editor = editor;
		this.slot = -1;
	}

	public StorageEntry getOutput() {
		this.slot = this.editor.tempImage.allocate();
		return this.editor.tempImage.getEntry(this.slot);
	}

	public void onImagePicked(String path, byte[] origImage) {
		this.editor.showCommitButton();
		// Reads the slot that the picker wrote through the entry given by getOutput.
		InputStream in = this.editor.tempImage.openInputStream(this.slot);
		// Each pick gets its own key, so the new logo is not taken from the cache of an older one.
		String key = "LOGO_IMAGE" + in.hashCode();
		ImageCache.getInstance().put(key, in);
		try {
			in.close();
		} catch (IOException e) {
			// The image is in the cache already; a failed close loses nothing.
		}
		this.editor.logoImage.setImage(key);
		this.editor.logoImage.invalidate();
		// The app receives both the cache key and the path of the picked file.
		this.editor.app.setLogoImage(key, path);
		this.editor.appModel.trackEvent("app picture picked", 1);
	}

	public void onCancelled() {
		this.editor.appModel.trackEvent("app picture pick cancelled", 1);
	}
}
