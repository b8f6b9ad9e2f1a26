/*
 * Refreshes the editor's feed list when a type 0 result arrives; every result returns true.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;

class CouponListRefreshListener extends ResultListener
{
	final AppBuilderView editor;
	
	CouponListRefreshListener(AppBuilderView editor)
	{
		this.editor = editor;
	}

	@Override
	public boolean onResult(int type, Object payload)
	{
		if (type == 0)
			this.editor.feedList.refresh();
		
		return true;
	}
}
