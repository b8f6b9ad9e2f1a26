/*
 * Handles the answer to the missing-name prompt for one AppBuilderView, changing only that view's
 * selected tab and the focus of its name field.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;

/**
 * The answer to "an app needs a name": fix it (0) goes to the about tab and starts editing the
 * name.
 */
class MissingNameListener extends ResultListener {
	final AppBuilderView editor;

	MissingNameListener(AppBuilderView editor) {
		this.editor = editor;
	}

	public boolean onResult(int type, Object payload) {
		if (type == 0) {
			editor.selectTab(0);
			editor.nameEdit.setFocus(true);
		}
		// Every answer returns true, including those other than 0.
		return true;
	}
}
