package com.lanretec.app;

import com.lanretec.framework.os.StorageEntry;
import com.lanretec.framework.os.impl.ImagePickCallback;
import com.lanretec.framework.ui.impl.ImageCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bridges the image picker to the editor's cover image. Call getOutput before
 * onImagePicked, because that call allocates the storage slot.
 */
class CoverImagePicker implements ImagePickCallback
{
	final AppBuilderView editor;
	int slot;
	
	CoverImagePicker(AppBuilderView editor)
	{
		this.editor = editor;
		this.slot = -1;
	}
	
	@Override
	public StorageEntry getOutput()
	{
		// Records the index so onImagePicked opens the same image. Until then it stays -1.
		this.slot = this.editor.tempImage.allocate();
		return this.editor.tempImage.getEntry(this.slot);
	}

	@Override
	public void onImagePicked(String path, byte[] origImage)
	{
		this.editor.showCommitButton();
		InputStream in = this.editor.tempImage.openInputStream(this.slot);
		// The key comes from the stream's hash code, so each pick gets its own key.
		String key = "COVER_IMAGE" + in.hashCode();
		ImageCache.getInstance().put(key, in);
		// The stream is closed as soon as addImage returns, so the store must finish reading
		// before then. A failed close is ignored.
		try { in.close(); }
		catch (IOException e) {}
		
		// The key is set before initCoverLayout so the layout is built with the new image.
		this.editor.coverImage.setImage(key);
		this.editor.coverImage.invalidate();
		this.editor.initCoverLayout();
		this.editor.app.setCoverImage(key, path);
		this.editor.appModel.trackEvent("app cover picked", 1);
	}

	@Override
	public void onCancelled()
	{
		
	}

}
