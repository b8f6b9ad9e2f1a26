/*
 * Runs on the UI thread and opens a modal open dialog labelled with mime, limited to the suffixes
 * ImageIO can read. It either passes the chosen file to ImagePicker.deliver or tells the callback
 * that the pick was cancelled.
 */
package com.lanretec.framework.os.impl;

import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import com.lanretec.framework.ui.layout.Display;

/**
 * Shows the file chooser of one image pick over the window and hands the chosen file to
 * ImagePicker.
 */
class ImageChooser implements Runnable {
	final String mime;
	final String title;
	final int width;
	final int height;
	final ImagePickCallback callback;

	ImageChooser(String mime, String title, int width, int height, ImagePickCallback callback) {
		this.mime = mime;
		this.title = title;
		this.width = width;
		this.height = height;
		this.callback = callback;
	}

	public void run() {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(title);
		// With the all-files filter off, the chooser lists only files with a readable image
		// suffix.
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileFilter(new FileNameExtensionFilter(mime, ImageIO.getReaderFileSuffixes()));
		if (chooser.showOpenDialog(Display.getSurface()) != JFileChooser.APPROVE_OPTION) {
			callback.onCancelled();
			return;
		}
		try {
			ImagePicker.deliver(chooser.getSelectedFile(), width, height, callback);
		} catch (IOException e) {
			Logger.getInstance().logException(e);
			callback.onCancelled();
		}
	}
}
