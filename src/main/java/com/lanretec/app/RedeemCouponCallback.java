/*
 * Reports the outcome of a coupon redeem request, always dismissing the wait dialog first.
 */
package com.lanretec.app;

class RedeemCouponCallback implements ResultCallback
{
	final RedeemCouponListener parent;
	
	RedeemCouponCallback(RedeemCouponListener parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void onResult(int result)
	{
		SellApp.getInstance().dismissWaitDialogs();
		// Zero closes the purchases panel with a duration of 0 and opens the customer's request;
		// -14 shows the already-redeemed error, and any other code shows a general redeem error.
		if (result == 0)
		{
			this.parent.editor.rootContainer.animateTo("purchasesoff", 0, null);
			SellApp.getInstance().openRequest(this.parent.editor.appModel.getCustId());
		}
		else if (result == -14)
			SellApp.getInstance().showQueryDialog("!TXT_COUPON_REQUEST_ALREADY_REDEEM_ERROR", null, "!TXT_COMMIT_ERROR_OK", null, null);
		else
			SellApp.getInstance().showQueryDialog("!TXT_COUPON_REQUEST_REDEEM_ERROR", null, "!TXT_COMMIT_ERROR_OK", null, null);
	}
}
