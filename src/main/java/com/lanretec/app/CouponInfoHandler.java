/*
 * Fills the coupon info dialog's texts from the Flyer when the dialog activates, and closes it on
 * close. The counts are written as plain decimal strings, and the revenues go through formatPrice.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.DialogListener;
import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutListener;
import com.lanretec.framework.ui.layout.LayoutTextItem;

/**
 * The coupon info dialog: it shows the coupon's label and its sales (purchased, redeemed, left to
 * purchase (its limit, the stock left), revenues); "close" closes it.
 */
class CouponInfoHandler extends LayoutListener {
	final SellApp screen;
	final Flyer flyer;
	final LayoutContainerItem dialog;
	final DialogListener listener;

	CouponInfoHandler(SellApp screen, Flyer flyer, LayoutContainerItem dialog, DialogListener listener) {
		this.screen = screen;
		this.flyer = flyer;
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void activate() {
		((LayoutTextItem) dialog.findItem("coupon_label")).setText(SellApp.couponLabel(flyer));
		((LayoutTextItem) dialog.findItem("purchased_text")).setText(String.valueOf(flyer.getPurchased()));
		((LayoutTextItem) dialog.findItem("redeemed_text")).setText(String.valueOf(flyer.getRedeemed()));
		((LayoutTextItem) dialog.findItem("left_text")).setText(String.valueOf(flyer.getLimit()));
		((LayoutTextItem) dialog.findItem("revenues_text")).setText(screen.formatPrice(flyer.getTotalPaid()));
	}

	@Override
	public boolean onEvent(String name, int event) {
		// close reports result 1 to the listener. The dialog closes only when there is no listener
		// or the listener returns true, and only if it is still the screen's current dialog, so a
		// dialog the listener opened in its place stays open.
		if (event == 2 && name.equals("close")) {
			if (listener == null || listener.onResult(1, null)) {
				if (screen.dialog == dialog) {
					screen.closeDialog(true);
				}
			}
			return true;
		}
		return super.onEvent(name, event);
	}
}
