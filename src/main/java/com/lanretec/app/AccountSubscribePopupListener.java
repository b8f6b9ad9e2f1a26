/*
 * Logs the cancel of the subscribe popup as an analytics event, reaching the tracker through the
 * settings listener's editor.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;

/**
 * Only a type 1 result from the subscribe popup is logged.
 */
class AccountSubscribePopupListener extends ResultListener
{
	final AccountSettingsListener parent;
	
	AccountSubscribePopupListener(AccountSettingsListener parent)
	{
		this.parent = parent;
	}

	/**
	 * Returning true for every type means the listener never refuses an answer.
	 */
	@Override
	public boolean onResult(int type, Object response)
	{
		// Any other type does nothing and returns true.
		if (type == 1)
			this.parent.menu.editor.appModel.trackEvent("subscribe popup canceled", 1);
		return true;
	}
}
