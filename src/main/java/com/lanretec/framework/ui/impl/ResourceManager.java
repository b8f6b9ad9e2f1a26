/*
 * One shared instance whose mode decides whether images held in LayoutImages are consulted.
 * getResource tries three sources in a fixed order and wraps the first hit in a Resource.
 */
package com.lanretec.framework.ui.impl;

import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.imageio.ImageIO;

import com.lanretec.framework.ui.layout.LayoutImages;

/**
 * Finds the app's resources: the files shipped with the program (on the class path) and files by
 * absolute path. In MODE_IMAGES the images held by key (LayoutImages: picked, downloaded, or
 * shipped as images/KEY.png) count as resources too.
 */
public class ResourceManager {
	public static final int MODE_FILES = 0;
	public static final int MODE_IMAGES = 1;

	private static final ResourceManager instance = new ResourceManager();

	private int mode = MODE_FILES;

	public static ResourceManager getInstance() {
		return instance;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public boolean hasResource(String name) {
		// In MODE_IMAGES any value held under the name counts, even one that is not a
		// RenderedImage and that getResource therefore skips.
		return (mode == MODE_IMAGES && LayoutImages.get(name) != null) || getResource(name) != null;
	}

	/**
	 * The file of the absolute path, else (in MODE_IMAGES) the image held by the key as PNG, else
	 * the shipped file of the name; null when there is none.
	 */
	public Resource getResource(String name) {
		File file = new File(name);
		// A name counts as a file only if it is an absolute path to an existing regular file; a
		// relative name falls through to the other sources.
		if (file.isAbsolute() && file.isFile()) {
			try {
				return new Resource(file.toURI().toURL());
			} catch (MalformedURLException e) {
				throw new IllegalStateException(e);
			}
		}
		if (mode == MODE_IMAGES && LayoutImages.get(name) instanceof RenderedImage) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			try {
				// The held image is encoded to PNG again on every call, and nothing is kept.
				ImageIO.write((RenderedImage) LayoutImages.get(name), "png", png);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return new Resource(png.toByteArray());
		}
		// Names are resolved from the class path root, so "inapp.mp3" and "/inapp.mp3" both look
		// up "/inapp.mp3".
		URL shipped = ResourceManager.class.getResource(name.startsWith("/") ? name : "/" + name);
		return shipped == null ? null : new Resource(shipped);
	}
}
