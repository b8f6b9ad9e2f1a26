package com.lanretec.framework.ui;

/**
 * What the window shows for a screen of the app.
 */
public interface Displayable {
	/** Puts it in the window. */
	void show();

	/** Takes it out of the window. */
	void hide();
}
