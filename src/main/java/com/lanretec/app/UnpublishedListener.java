/*
 * Submits the app through the editor only for result type 0; it ignores the payload and returns
 * true for every type.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;

/**
 * The answer to the "not submitted yet" popup: its button (0) submits the app.
 */
class UnpublishedListener extends ResultListener {
	final AppBuilderView editor;

	UnpublishedListener(AppBuilderView editor) {
		this.editor = editor;
	}

	public boolean onResult(int type, Object payload) {
		if (type == 0) {
			editor.submitApp();
		}
		return true;
	}
}
