/*
 * On a type 0 confirmation, deletes the flyer at the captured index, refreshes the feed list and
 * logs the event.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;

class FlyerDeleteListener extends ResultListener
{
	final AppBuilderView editor;
	final int index;
	
	FlyerDeleteListener(AppBuilderView editor, int index)
	{
		this.editor = editor;
		this.index = index;
	}

	@Override
	public boolean onResult(int type, Object response)
	{
		if (type == 0)
		{
			((Flyer)this.editor.flyers.elementAt(this.index)).delete();
			this.editor.feedList.refresh();
			this.editor.appModel.trackEvent("flyer deleted", 1);
		}
		return true;
	}
}
