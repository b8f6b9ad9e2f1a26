/*
 * Reports the commit through the SellApp singleton, dismissing the wait dialogs before either
 * message shows. Any nonzero result shows the query dialog with the error text, its OK label and
 * no listener.
 */
package com.lanretec.app;

/**
 * The end of a commit (AppDataManager.submitApp): the wait closes, then a note says the changes
 * reach the customers, or a dialog says the commit failed.
 */
class SubmitResultListener implements ResultCallback {
	final AppBuilderView editor;

	SubmitResultListener(AppBuilderView editor) {
		this.editor = editor;
	}

	public void onResult(int result) {
		SellApp.getInstance().dismissWaitDialogs();
		if (result == 0) {
			SellApp.getInstance().showNoteDefault("!TXT_COMMIT_NOTE");
		} else {
			SellApp.getInstance().showQueryDialog("!TXT_COMMIT_ERROR", null, "!TXT_COMMIT_ERROR_OK", null, null);
		}
	}
}
