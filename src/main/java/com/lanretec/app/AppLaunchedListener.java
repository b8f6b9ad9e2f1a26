/*
 * Records in the saved flags that the launched popup was shown, and on the first button opens the
 * promotion.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;

/**
 * The answer to the "app launched" popup, shown once: "promote" (0) opens the promotion.
 */
class AppLaunchedListener extends ResultListener {
	final AppBuilderView editor;

	AppLaunchedListener(AppBuilderView editor) {
		this.editor = editor;
	}

	public boolean onResult(int type, Object payload) {
		FeatureFlags.putBoolean("WAS_LAUNCHED_POPUP_SHOWN", true);
		FeatureFlags.save();
		if (type == 0) {
			editor.showPromotion(null);
		}
		return true;
	}
}
