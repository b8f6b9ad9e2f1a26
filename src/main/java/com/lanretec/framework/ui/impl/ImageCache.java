/*
 * Decodes images that arrive as streams with ImageIO and stores each one in LayoutImages under the
 * caller's key, through one shared instance.
 */
package com.lanretec.framework.ui.impl;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import com.lanretec.framework.os.impl.Logger;
import com.lanretec.framework.ui.layout.LayoutImages;

/**
 * The store of the images the app gets while it runs (picked photos, downloaded pictures): each
 * is decoded and kept by key for the image items that show that key.
 */
public class ImageCache {
	private static final ImageCache instance = new ImageCache();

	public static ImageCache getInstance() {
		return instance;
	}

	/** Reads the image from the stream before returning (the caller closes it); data that is no image removes the key. */
	public void put(String key, InputStream in) {
		try {
			LayoutImages.put(key, ImageIO.read(in));
		} catch (IOException e) {
			Logger.getInstance().logException(e);
		}
	}
}
