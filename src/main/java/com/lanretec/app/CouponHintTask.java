/*
 * Shows the coupon dialog and, for a new coupon whose hint flag is not yet saved, plays a scroll
 * hint. run disables the root layout, adds the dialog layer at alpha 0 and fades it to 255 over
 * 250 ms. The fade's end action starts the chain CouponHintStep1, then CouponHintStep2, then
 * CouponHintDone.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.Display;
import com.lanretec.framework.ui.layout.IntValueAnimation;
import com.lanretec.framework.ui.layout.LayoutContainerItem;

class CouponHintTask implements Runnable {
    final SellApp owner;

    final Flyer existingCoupon;

    final LayoutContainerItem dialogContainer;

    CouponHintTask(SellApp sellApp, Flyer coupon, LayoutContainerItem dialog) {
        owner = sellApp;
        existingCoupon = coupon;
        dialogContainer = dialog;
    }

    @Override
    public void run() {
        Display.getInstance().getRootLayout().setEnabled(false);
        Display.getInstance().addLayer(owner.dialog.getLayoutContainer(), true);
        owner.dialog.setAlpha(0);
        IntValueAnimation anim = new IntValueAnimation(250L, 255);
        // the coupon type hint is shown once, and only when adding a new coupon
        if (existingCoupon == null
                && !FeatureFlags.getBoolean("WAS_COUPON_TYPE_HINT_SHOWN", false)) {
            // The flag is written only by CouponHintDone at the end of the chain, so a hint that
            // is interrupted before that timer fires plays again the next time the dialog opens.
            anim.endAction = new CouponHintStep1(this);
        }
        Display.getInstance().getRootLayout().animate("dialog", anim);
    }
}
