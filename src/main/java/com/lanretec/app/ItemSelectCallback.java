/*
 * Once the fetch finishes, dismisses the wait dialog and opens the request for the model's
 * customer id, whatever the error code.
 */
package com.lanretec.app;

class ItemSelectCallback implements ResultCallback
{
	final ItemSelectListener parent;
	
	ItemSelectCallback(ItemSelectListener parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void onResult(int errorCode)
	{
		SellApp.getInstance().dismissWaitDialogs();
		SellApp.getInstance().openRequest(this.parent.editor.appModel.getCustId());
	}
}
