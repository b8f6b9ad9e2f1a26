/*
 * Passes a yes from the confirm dialog to setUserBlocked with no callback, so the outcome is not
 * reported anywhere.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;

/**
 * The owner's answer to "block this customer?": yes (0) blocks the customer from the chat.
 */
class BlockUserListener extends ResultListener {
	final AppDataManager model;
	final String customerId;

	BlockUserListener(AppDataManager model, String customerId) {
		this.model = model;
		this.customerId = customerId;
	}

	public boolean onResult(int type, Object payload) {
		if (type == 0) {
			model.setUserBlocked(customerId, true, null);
		}
		return true;
	}
}
