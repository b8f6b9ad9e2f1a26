/*
 * Logs the confirmed cancel, naming whether it is of the app or of the subscription. It then opens
 * the typed-word step, so a single tap removes nothing.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;

/**
 * The answer to "cancel the app (or subscription)?": yes (0) asks the owner to type the
 * confirmation word (CancelWordListener) before anything is removed.
 */
class CancelConfirmListener extends ResultListener {
	final AppBuilderView editor;
	final boolean isApp;

	CancelConfirmListener(AppBuilderView editor, boolean isApp) {
		this.editor = editor;
		this.isApp = isApp;
	}

	public boolean onResult(int type, Object payload) {
		if (type == 0) {
			editor.appModel.trackEvent(isApp ? "cancel app confirmed" : "cancel subscription confirmed", 1);
			// The editor starts empty, and its answer goes to CancelWordListener.
			SellApp.getInstance().showTextEditor(null, "!TXT_CONFIRMCANCEL_TITLE", "!TXT_CONFIRMCANCEL_TEXT", "", null, 0, false, "!TXT_CONFIRMCANCEL_DELETEAPP", "!TXT_CONFIRMCANCEL_BACK", new CancelWordListener(editor));
		}
		return true;
	}
}
