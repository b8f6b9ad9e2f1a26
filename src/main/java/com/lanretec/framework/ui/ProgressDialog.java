/*
 * Builds a panel with a label and an indeterminate bar once, in the constructor; show places it as
 * a window overlay in the middle of the screen, dismiss removes it, and a press on it calls
 * cancel.
 */
package com.lanretec.framework.ui;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import com.lanretec.framework.ui.impl.AppWindow;
import com.lanretec.framework.ui.layout.Display;
import com.lanretec.framework.ui.layout.LayoutImages;

/**
 * A message with a busy bar over the middle of the window while something goes on. Tapping it
 * cancels it: it goes away and its listener hears CANCELLED.
 */
public class ProgressDialog {
	/** The result code the listener hears when the user cancels the dialog. */
	public static final int CANCELLED = 1;

	private final JPanel panel = new JPanel(new BorderLayout(8, 8));
	private DialogListener listener;

	/** The title may be null; the icon is an image key (LayoutImages), or null. */
	public ProgressDialog(String message, String title, String icon) {
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title),
				BorderFactory.createEmptyBorder(8, 8, 8, 8)));
		JLabel label = new JLabel(message);
		// A null image, from no key or from LayoutImages, leaves the label without an icon.
		Image image = icon == null ? null : LayoutImages.get(icon);
		label.setIcon(image == null ? null : new ImageIcon(image));
		panel.add(label, BorderLayout.CENTER);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		panel.add(bar, BorderLayout.SOUTH);
		panel.addMouseListener(new ProgressCancel(this));
	}

	/** Shows the dialog; the listener (may be null) hears a cancel. */
	public void show(DialogListener listener) {
		this.listener = listener;
		// The width is four fifths of the screen and the height the panel's preferred one; for a
		// 480 by 800 screen and a 100-pixel panel that is 384 wide at x 48 and y 350.
		int width = Display.screenWidth * 4 / 5;
		int height = panel.getPreferredSize().height;
		AppWindow.showOverlay(panel, (Display.screenWidth - width) / 2, (Display.screenHeight - height) / 2, width, height);
	}

	public void dismiss() {
		AppWindow.removeOverlay(panel);
	}

	void cancel() {
		dismiss();
		// The listener's answer is ignored and canClose is not asked; the dialog is gone before
		// the listener hears CANCELLED.
		if (listener != null) {
			listener.onResult(CANCELLED, null);
		}
	}
}
