/*
 * Answers the retry query from SubscribeResultHandler: arg 0 reopens the page with the stored
 * request, and any other arg is passed with its param to the callback when set.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.DialogListener;

class SubscribeRetryHandler extends DialogListener {
	final SubscribeResultHandler parent;

	SubscribeRetryHandler(SubscribeResultHandler parent) {
		this.parent = parent;
	}

	@Override
	public boolean onResult(int arg, Object param) {
		if (arg == 0) {

			// Retry the subscription.
			parent.screen.openSubscribePage(parent.request, parent.callback);
		} else if (parent.callback != null) {

			// Cancel the subscribe operation.
			parent.callback.onResult(arg, param);
		}

		return true;
	}
}
