/*
 * Completes the app approval started from the menu: it dismisses the wait dialog and shows a retry
 * dialog for any nonzero error code.
 */
package com.lanretec.app;

class CreateAppErrorCallback implements ResultCallback
{
	final MenuListener owner;
	
	CreateAppErrorCallback(MenuListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onResult(int errorCode)
	{
		SellApp.getInstance().dismissWaitDialogs();
		if (errorCode != 0)
			SellApp.getInstance().showRetryDialog("!TXT_CREATE_APP_ERROR", null, null);
	}
}
