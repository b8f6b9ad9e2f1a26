package com.lanretec.app;

import com.lanretec.framework.ui.ActionCallback;

class TermsCloseHandler extends ActionCallback {
	final PlanSelectionHandler parent;

	TermsCloseHandler(PlanSelectionHandler parent) {
		this.parent = parent;
	}

	@Override
	public boolean onAction(int arg, Object param) {
		parent.screen.showSubscribeDialog(parent.callback);
		return true;
	}
}
