/*
 * Records the user's answer to the one-time polling prompt. The shown flag is saved whatever the
 * answer, so the prompt is not asked again; the choice is tracked, and on acceptance it is sent to
 * the app model with no callback.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;

/**
 * The answer to the startup question whether updates should follow the Facebook page's posts:
 * asked once, and yes (0) turns the polling on.
 */
class FbPollingListener extends ResultListener {
	final AppBuilderView editor;

	FbPollingListener(AppBuilderView editor) {
		this.editor = editor;
	}

	public boolean onResult(int type, Object payload) {
		FeatureFlags.putBoolean("WAS_FB_POPUP_SHOWN", true);
		FeatureFlags.save();
		if (type == 0) {
			editor.appModel.trackEvent("fb polling accepted", 1);
			editor.appModel.setFbPolling(true, null);
		} else {
			editor.appModel.trackEvent("fb polling declined", 1);
		}
		return true;
	}
}
