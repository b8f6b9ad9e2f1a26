/*
 * Records that the promotion teaser was shown, and opens the promotion when the user says yes.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;

/**
 * The answer to the promotion teaser, shown once: yes (0) opens the promotion.
 */
class PromoteTeaserListener extends ResultListener {
	final AppBuilderView editor;

	PromoteTeaserListener(AppBuilderView editor) {
		this.editor = editor;
	}

	public boolean onResult(int type, Object payload) {
		// Any answer, yes or no, marks the teaser as shown and saves the flags at once.
		FeatureFlags.putBoolean("WAS_PROMOTE_POPUP_SHOWN", true);
		FeatureFlags.save();
		if (type == 0) {
			editor.showPromotion(null);
		}
		return true;
	}
}
