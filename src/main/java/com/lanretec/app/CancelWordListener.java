/*
 * Checks the word typed in the cancel editor. Only a match calls requestDeletion; every other
 * answer to the first button shows the unconfirmed dialog.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;
import com.lanretec.resource.ResourceMap;

/**
 * The typed confirmation of a cancel: the confirmation word, in any case (the prompt spells it
 * "Shutdown", the word is "SHUTDOWN"), removes the app (requestDeletion); anything else keeps it
 * and says so.
 */
class CancelWordListener extends ResultListener {
	final AppBuilderView editor;

	CancelWordListener(AppBuilderView editor) {
		this.editor = editor;
	}

	public boolean onResult(int type, Object payload) {
		if (type == 0) {
			String word = (String) payload;
			// The text is trimmed and its case ignored, so " shutdown " matches. A null answer is
			// treated as a mismatch.
			if (word != null && word.trim().equalsIgnoreCase(ResourceMap.getString("TXT_CONFIRMCANCEL_WORD"))) {
				editor.requestDeletion();
			} else {
				SellApp.getInstance().showQueryDialog("!TXT_CANCELSUB_UNCONFIRMED", null, "!TXT_CANCELSUB_UNCONFIRMED_CLOSE", null, null);
			}
		}
		return true;
	}
}
