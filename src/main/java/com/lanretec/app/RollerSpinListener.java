/*
 * Rebuilds the coupon price from the two price rollers on event 3. The first roller gives whole
 * units offset by minPrice and the second gives the minor part. The price labels are then
 * refreshed and the auto-close timer is restarted with 3000 ms.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.LayoutListener;

class RollerSpinListener
    extends LayoutListener
{
    RollerSpinListener(AddCouponScreen screen) {
        owner = screen;
    }

    @Override
    public boolean onEvent(String id, int event) {
        if (event == 3) {
            if (id.equals("roller")) {
                int units = owner.rollers[0].getSelectedIndex() + owner.minPrice;
                int cents = owner.rollers[1].getSelectedIndex();
                // Stored in minor units as a long. For example, index 4 with minPrice 1, cents 50
                // and priceStep 100 gives 5 * 100 + 50 = 550.
                owner.price = units * (long) owner.priceStep + cents;
                owner.updatePriceLabels();
                owner.autoCloseTimer.restart(3000L);
                return true;
            }
        }
        return super.onEvent(id, event);
    }

    final AddCouponScreen owner;
}
