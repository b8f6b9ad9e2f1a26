/*
 * Answers the retry query from PromoCodeResultCallback: choice 0 reopens the subscribe dialog, and
 * any other choice reports 1 to the plan handler's callback when one is set.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.DialogListener;

class PromoRetryHandler extends DialogListener {
	final PromoCodeResultCallback parent;

	PromoRetryHandler(PromoCodeResultCallback parent) {
		this.parent = parent;
	}

	@Override
	public boolean onResult(int choice, Object data) {
		if (choice == 0) {

			// Retry the subscription.
			parent.parent.screen.showSubscribeDialog(parent.parent.callback);
		} else if (parent.parent.callback != null) {

			// Cancel the subscribe operation.
			parent.parent.callback.onResult(1, null);
		}

		return true;
	}
}
