/*
 * A Runnable that sets the editor's pushPermissionAsked flag when the popup finishes, whatever the
 * user granted.
 */
package com.lanretec.app;

/**
 * Runs when the push permission popup is done: the permission is not asked again in this view.
 */
class PushPermissionListener implements Runnable {
	final AppBuilderView editor;

	PushPermissionListener(AppBuilderView editor) {
		this.editor = editor;
	}

	public void run() {
		editor.pushPermissionAsked = true;
	}
}
