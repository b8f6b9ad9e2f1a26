/*
 * Refreshes the editor's feed list after a type 0 result; any result type returns true.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;

class FlyerListRefreshListener extends ResultListener
{
	final AppBuilderView editor;
	
	FlyerListRefreshListener(AppBuilderView editor)
	{
		this.editor = editor;
	}

	@Override
	public boolean onResult(int type, Object response)
	{
		if (type == 0)
			this.editor.feedList.refresh();
		
		return true;
	}
}
