/*
 * Runs after the logout query. Only a type 0 answer logs the tap, shows a wait message and starts
 * the admin logout, which LogoutCallback finishes.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;

class LogoutListener extends ResultListener
{
	final AccountSettingsListener parent;
	
	LogoutListener(AccountSettingsListener parent)
	{
		this.parent = parent;
	}

	@Override
	public boolean onResult(int type, Object response)
	{
		if (type == 0)
		{
			this.parent.menu.editor.appModel.trackEvent("logout tapped", 1);
			SellApp.getInstance().showWaitMessage(null);
			this.parent.menu.editor.appModel.logoutAdmin(new LogoutCallback(this));
		}
		return true;
	}
}
