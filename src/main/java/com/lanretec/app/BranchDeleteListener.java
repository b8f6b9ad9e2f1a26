/*
 * On a type 0 result, removes the branch at the stored position from both the editor's list items
 * and the app, then refreshes the about list.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;

class BranchDeleteListener extends ResultListener
{
	final AppBuilderView editor;
	final int index;
	
	BranchDeleteListener(AppBuilderView editor, int index)
	{
		this.editor = editor;
		this.index = index;
	}

	@Override
	public boolean onResult(int type, Object response)
	{
		if (type == 0)
		{
			this.editor.showCommitButton();
			// The id is read before removeElementAt because removal shifts later elements down,
			// and the index would then point at the next entry.
			Integer branchId = (Integer)this.editor.listItems.elementAt(this.index);
			this.editor.listItems.removeElementAt(this.index);
			this.editor.app.removeBranch(branchId.intValue());
			this.editor.aboutList.refresh();
			this.editor.appModel.trackEvent("branch deleted", 1);
		}
		return true;
	}
}
