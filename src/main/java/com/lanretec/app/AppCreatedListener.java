/*
 * Whatever the answer, records in the saved flags that the app-created popup was shown, then shows
 * the edit tip.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;

/**
 * Closes the "you have an app" popup, shown once per install, and points the owner at the edit
 * buttons with the edit tip.
 */
class AppCreatedListener extends ResultListener {
	final AppBuilderView editor;

	AppCreatedListener(AppBuilderView editor) {
		this.editor = editor;
	}

	public boolean onResult(int type, Object payload) {
		FeatureFlags.putBoolean("WAS_APP_CREATED_POPUP_SHOWN", true);
		FeatureFlags.save();
		editor.showTip(null, "!TXT_EDIT_TIP");
		return true;
	}
}
