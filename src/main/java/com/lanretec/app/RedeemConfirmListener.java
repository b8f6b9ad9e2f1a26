/*
 * A confirmation listener that starts redeemCoupon for one purchase and reports its end through
 * RequestAnswerCallback.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.ResultListener;

/**
 * The owner's confirmation of a redeem request in a ChatPanel: yes (0) redeems the purchase, and
 * the customer is told with notifText.
 */
class RedeemConfirmListener extends ResultListener {
	final ChatPanel panel;
	final Purchase purchase;
	final String notifText;

	RedeemConfirmListener(ChatPanel panel, Purchase purchase, String notifText) {
		this.panel = panel;
		this.purchase = purchase;
		this.notifText = notifText;
	}

	public boolean onResult(int type, Object payload) {
		if (type == 0) {
			// RequestAnswerCallback refreshes the panel, and on failure shows the coupon redeem
			// error text.
			panel.appModel.redeemCoupon(purchase, notifText, new RequestAnswerCallback(panel, "!TXT_COUPON_REDEEM_ERROR"));
		}
		return true;
	}
}
