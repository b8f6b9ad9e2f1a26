/*
 * Refreshes the feed after a promotion is sent, then runs the optional follow-up task.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;

/**
 * The end of the promotion dialog: a sent promotion (0) shows in the feed; then r, when given,
 * runs.
 */
class PromoteListener extends ResultListener {
	final AppBuilderView editor;
	final Runnable r;

	PromoteListener(AppBuilderView editor, Runnable r) {
		this.editor = editor;
		this.r = r;
	}

	public boolean onResult(int type, Object payload) {
		// feedList may be null, and then only r runs; r runs after every answer, not only 0.
		if (type == 0 && editor.feedList != null) {
			editor.feedList.refresh();
		}
		if (r != null) {
			r.run();
		}
		return true;
	}
}
