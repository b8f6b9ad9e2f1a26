/*
 * Puts off the next startup popup until the offer dialog has closed. The first run only marks
 * itself answered and queues itself on the UI thread. The queued second run shows the next popup,
 * but only if the editor's root container still exists.
 */
package com.lanretec.app;

import com.lanretec.framework.os.impl.Platform;

/**
 * Runs when the subscription offer of the startup popups has been answered (SellApp runs it from
 * the offer's dialog): once that dialog has closed, the next startup popup may show.
 */
class SubscriptionOfferListener implements Runnable {
	final AppBuilderView editor;
	boolean answered;

	SubscriptionOfferListener(AppBuilderView editor) {
		this.editor = editor;
	}

	public void run() {
		if (!answered) {
			// Called from the dialog, which closes after its listener returns.
			answered = true;
			Platform.runLater(this);
		} else if (editor.rootContainer != null) {
			editor.showNextPopup();
		}
	}
}
