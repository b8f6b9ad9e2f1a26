/*
 * On a type 0 result, adds the entered phone to the target branch and refreshes the about list.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;

class PhoneChangeListener extends ResultListener
{
	final AppBuilderView editor;
	final Branch target;
	
	PhoneChangeListener(AppBuilderView editor, Branch target)
	{
		this.editor = editor;
		this.target = target;
	}

	@Override
	public boolean onResult(int type, Object response)
	{
		if (type == 0)
		{
			this.editor.showCommitButton();
			String phone = (String)response;
			// An empty string becomes null before addPhone, so a cleared field passes null rather
			// than "".
			if (phone != null && phone.length() == 0)
				phone = null;
			this.target.addPhone(phone);
			this.editor.aboutList.refresh();
			this.editor.appModel.trackEvent("phone changed", 1);
		}
		return true;
	}
}
