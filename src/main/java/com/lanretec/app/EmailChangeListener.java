/*
 * Takes the edited email from a type 0 result, shows a wait message and asks the model to update
 * it, reporting back through EmailChangeCallback.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;

class EmailChangeListener extends ResultListener
{
	final AccountSettingsListener parent;
	
	EmailChangeListener(AccountSettingsListener parent)
	{
		this.parent = parent;
	}

	@Override
	public boolean onResult(int type, Object response)
	{
		if (type == 0)
		{
			String email = (String)response;
			SellApp.getInstance().showWaitMessage(null);
			this.parent.menu.editor.appModel.updateEmail(email, new EmailChangeCallback(this));
		}
		return true;
	}
}
