/*
 * Whatever result and value the terms page closes with, both are ignored and the subscribe dialog
 * is shown again with the plan handler's callback.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.DialogListener;

class TermsCloseHandler extends DialogListener {
	final PlanSelectionHandler parent;

	TermsCloseHandler(PlanSelectionHandler parent) {
		this.parent = parent;
	}

	@Override
	public boolean onResult(int result, Object value) {
		parent.screen.showSubscribeDialog(parent.callback);
		return true;
	}
}
