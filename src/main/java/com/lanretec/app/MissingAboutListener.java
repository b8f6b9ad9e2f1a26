/*
 * Opens the about text editor when the user answers 0 to the missing about prompt; any other
 * answer does nothing here.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;

/**
 * The answer to "write something about your business": fix it (0) opens the about text editor.
 */
class MissingAboutListener extends ResultListener {
	final AppBuilderView editor;

	MissingAboutListener(AppBuilderView editor) {
		this.editor = editor;
	}

	public boolean onResult(int type, Object payload) {
		if (type == 0) {
			editor.editAbout();
		}
		return true;
	}
}
