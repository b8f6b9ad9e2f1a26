/*
 * A result listener for the subscribe dialog. On 0 it shows a wait message and starts the app
 * submit; any other answer does nothing.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;

/**
 * The end of the subscribe dialog opened by a commit without a subscription: once subscribed and
 * submitted (0), the app's edits are committed (AppDataManager.submitApp).
 */
class PlanSelectionListener extends ResultListener {
	final AppBuilderView editor;

	PlanSelectionListener(AppBuilderView editor) {
		this.editor = editor;
	}

	public boolean onResult(int type, Object payload) {
		if (type == 0) {
			SellApp.getInstance().showWaitMessage("!TXT_PLEASE_WAIT");
			// SubmitResultListener gets the editor and handles the end of the submit, including
			// removing the wait message it follows.
			editor.appModel.submitApp(new SubmitResultListener(editor));
		}
		return true;
	}
}
