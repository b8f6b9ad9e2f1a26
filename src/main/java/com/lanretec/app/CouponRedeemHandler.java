/*
 * Two-tap confirmation for redeeming a coupon in a dialog. The first "redeem" event with evt 2
 * replaces the dialog text with a confirmation prompt and records the tap. The second closes the
 * dialog if it is still shown, records a second tap and reports result 0 with null data to the
 * callback. Any other event goes to the base listener.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.DialogListener;
import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutListener;
import com.lanretec.framework.ui.layout.LayoutTextItem;

class CouponRedeemHandler extends LayoutListener {
    final SellApp screen;
    final LayoutTextItem couponText;
    final LayoutContainerItem dialog;
    final DialogListener callback;
    boolean redeemTapped;

    CouponRedeemHandler(SellApp screen, LayoutTextItem couponText, LayoutContainerItem dialog, DialogListener callback) {
        super();
        redeemTapped = false;
        this.screen = screen;
        this.couponText = couponText;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public boolean onEvent(String cmd, int evt) {
        boolean handled = true;
        if (evt == 2 && cmd.equals("redeem")) {
            // redeemTapped is never reset here, so every later redeem event repeats the closing
            // path.
            if (redeemTapped)
                {
                // The dialog is closed only if this handler's dialog is still the one shown.
                if (screen.dialog == dialog) {
                    screen.closeDialog(true);
                }
                screen.dataManager.trackEvent("coupon redeem tapped twice", 1);
                if (callback != null) {
                    callback.onResult(0, null);
                }
            } else {
                screen.dataManager.trackEvent("coupon redeem tapped once", 1);
                couponText.setText("!TXT_COUPON_DIALOG_CONFIRM");
                redeemTapped = true;
            }
        } else {
            handled = super.onEvent(cmd, evt);
        }
        return handled;
    }
}
