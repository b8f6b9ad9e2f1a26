package com.lanretec.app;

import com.lanretec.framework.ui.DialogListener;

class SubscribeRetryHandler extends DialogListener {
	final SubscribeResultHandler parent;

	SubscribeRetryHandler(SubscribeResultHandler parent) {
		this.parent = parent;
	}

	@Override
	public boolean onResult(int result, Object value) {
		// Retry resubmits the same request. Any other choice is forwarded unchanged to the
		// callback, if one is set.
		if (result == 0) {

			// Retry the subscription.
			parent.screen.openSubscribePage(parent.url, parent.callback);
		} else if (parent.callback != null) {

			// Cancel the subscribe operation.
			parent.callback.onResult(result, value);
		}

		return true;
	}
}
