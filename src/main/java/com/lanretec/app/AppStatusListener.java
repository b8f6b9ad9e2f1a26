/*
 * Reacts to a launch by refreshing the main view only while the view still exists and still shows
 * the app as unpublished.
 */
package com.lanretec.app;

/**
 * The app's status asked for when the main view opens on an unpublished app: a launch since
 * then refreshes the view, which then shows the launched app (and its popups).
 */
class AppStatusListener implements ResultCallback {
	final AppBuilderView editor;

	AppStatusListener(AppBuilderView editor) {
		this.editor = editor;
	}

	public void onResult(int result) {
		// The view may be gone before the answer comes.
		if (result == 0 && editor.rootContainer != null && !editor.isPublished && editor.app.getStatus() == 3) {
			editor.onRefresh();
		}
	}
}
