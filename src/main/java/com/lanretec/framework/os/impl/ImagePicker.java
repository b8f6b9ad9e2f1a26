/*
 * pickImage only queues an ImageChooser on the UI thread. The chooser calls deliver, which reads
 * the file once, decodes it, scales it, writes the PNG and then reports. Because deliver runs
 * inside the chooser's event, the write and both callbacks happen on the UI thread.
 */
package com.lanretec.framework.os.impl;

import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * Lets the user pick an image file in a file chooser over the window. The image is scaled to fit
 * the asked size, keeping its proportions, and written as PNG into the slot that the callback
 * gives; then the callback hears the picked file's path and content, or that nothing was picked.
 */
public class ImagePicker {

	/** Opens the chooser on the UI thread after the current event; mime names the file types. */
	public static void pickImage(String mime, String title, int width, int height, ImagePickCallback callback) {
		EventQueue.invokeLater(new ImageChooser(mime, title, width, height, callback));
	}

	/** Scales the picked file into the callback's slot and reports it to the callback. */
	static void deliver(File picked, int width, int height, ImagePickCallback callback) throws IOException {
		byte[] bytes = Files.readAllBytes(picked.toPath());
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
		// ImageIO.read returns null for data no reader recognises; turning that into an
		// IOException makes the chooser report a cancel.
		if (image == null) {
			throw new IOException("Not an image: " + picked);
		}
		// One factor for both axes keeps the proportions, and the smaller ratio makes the image
		// fit the box. A 400x200 image in a 100x100 box gives min(0.25, 0.5) = 0.25 and a 100x50
		// result; an image smaller than the box is scaled up.
		double scale = Math.min((double) width / image.getWidth(), (double) height / image.getHeight());
		// Rounding can give 0 for a very thin image, so each side is kept at least 1 pixel.
		int scaledWidth = Math.max(1, (int) Math.round(image.getWidth() * scale));
		int scaledHeight = Math.max(1, (int) Math.round(image.getHeight() * scale));
		// The ARGB buffer keeps the source's transparency in the PNG.
		BufferedImage scaled = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, scaledWidth, scaledHeight, null);
		g.dispose();
		ImageIO.write(scaled, "png", callback.getOutput().getFile());
		// The callback gets the original file's bytes, not the scaled PNG.
		callback.onImagePicked(picked.getPath(), bytes);
	}
}
