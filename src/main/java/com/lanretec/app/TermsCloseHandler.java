package com.lanretec.app;

import com.lanretec.framework.ui.DialogListener;

class TermsCloseHandler extends DialogListener {
	final PlanSelectionHandler parent;

	TermsCloseHandler(PlanSelectionHandler parent) {
		this.parent = parent;
	}

	@Override
	public boolean onResult(int arg, Object param) {
		parent.screen.showSubscribeDialog(parent.callback);
		return true;
	}
}
