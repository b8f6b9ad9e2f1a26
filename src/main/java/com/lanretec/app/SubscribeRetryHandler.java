package com.lanretec.app;

import com.lanretec.framework.ui.ActionCallback;

class SubscribeRetryHandler extends ActionCallback {
	final SubscribeResultHandler parent;

	SubscribeRetryHandler(SubscribeResultHandler parent) {
		this.parent = parent;
	}

	@Override
	public boolean onAction(int arg, Object param) {
		// Retry resubmits the same request. Any other choice is forwarded unchanged to the
		// callback, if one is set.
		if (arg == 0) {

			// Retry the subscription.
			parent.screen.subscribeToVendor(parent.request, parent.callback);
		} else if (parent.callback != null) {

			// Cancel the subscribe operation.
			parent.callback.onAction(arg, param);
		}

		return true;
	}
}
