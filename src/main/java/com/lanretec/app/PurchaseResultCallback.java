/*
 * Completes a purchase request: after dismissing the wait dialog, zero runs the host's onPurchased
 * action and any other code shows a retry dialog.
 */
package com.lanretec.app;

class PurchaseResultCallback implements ResultCallback
{
	final PurchaseRequest parent;
	
	PurchaseResultCallback(PurchaseRequest parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void onResult(int errorCode)
	{
		this.parent.host.sellApp.dismissWaitDialogs();
		
		if (errorCode == 0)
			this.parent.host.onPurchased.run();
		else
			this.parent.host.sellApp.showRetryDialog("!TXT_PURCHASE_ERROR", null, null);
	}
}
