/*
 * On a type 0 result, sends a coupon redeem request, with a notification text made from the user's
 * display name and the item name and an email text made from the item name.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;
import com.lanretec.framework.util.StringUtil;

class RedeemCouponListener extends ResultListener
{
	final AppBuilderView editor;
	final Purchase coupon;
	final ResultListener fallback;
	
	RedeemCouponListener(AppBuilderView editor, Purchase coupon, ResultListener fallback)
	{
		this.editor = editor;
		this.coupon = coupon;
		this.fallback = fallback;
	}

	@Override
	public boolean onResult(int type, Object payload)
	{
		if (type == 0)
		{
			this.editor.appModel.trackEvent("redeem coupon requested", 1);
			SellApp.getInstance().showWaitMessage("!TXT_PLEASE_WAIT");
			
			String notificationText = StringUtil.format("!TXT_COUPON_REQUEST_NOTIF", new Object[] {this.editor.appModel.getUserDisplayName(), this.coupon.getItemName()});
			String emailText = StringUtil.format("!TXT_COUPON_REQUEST_MSG_TEXT", new Object[] {this.coupon.getItemName()});
			
			this.editor.appModel.requestRedeem(this.coupon, notificationText, emailText, new RedeemCouponCallback(this));
		}
		
		// The fallback listener receives every result, type 0 or not, after any request has
		// started. Its answer is ignored, because this method always returns true.
		if (this.fallback != null)
			this.fallback.onResult(type, payload);
		
		return true;
	}
}
