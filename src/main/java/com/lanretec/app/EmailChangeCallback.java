/*
 * Finishes an email update by always dismissing the wait dialog first; a nonzero error code then
 * shows an error query, and zero shows a success note.
 */
package com.lanretec.app;

class EmailChangeCallback implements ResultCallback
{
	final EmailChangeListener owner;
	
	EmailChangeCallback(EmailChangeListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onResult(int errorCode)
	{
		SellApp.getInstance().dismissWaitDialogs();
		
		if (errorCode != 0)
			SellApp.getInstance().showQueryDialog("!TXT_CHANGEEMAIL_ERROR", "!TXT_OK", null, null, null);
		else
			SellApp.getInstance().showNoteDefault("!TXT_EMAIL_SUCCESS");
	}
}
