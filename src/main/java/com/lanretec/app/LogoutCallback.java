/*
 * Ends logout whatever the error code: it dismisses the wait dialog, resets the model's session
 * and switches to the STATE_EXTRA screen.
 */
package com.lanretec.app;

class LogoutCallback implements ResultCallback
{
	final LogoutListener owner;
	
	LogoutCallback(LogoutListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onResult(int errorCode)
	{
		SellApp.getInstance().dismissWaitDialogs();
		this.owner.parent.menu.editor.appModel.resetSession();
		SellApp.getInstance().showScreen(SellApp.STATE_EXTRA, null);
	}
}
