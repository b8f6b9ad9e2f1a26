/*
 * Handles event 3 from the quantity roller. It stores the selected row as quantityIndex, shows the
 * matching label on the quantity button and restarts the auto-close timer with 3000 ms; other
 * events go to the base listener.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.LayoutListener;

class RollerSelectListener
    extends LayoutListener
{
    RollerSelectListener(AddCouponScreen screen) {
        owner = screen;
    }

    @Override
    public boolean onEvent(String id, int event) {
        if (event == 3) {
            if (id.equals("roller")) {
                owner.quantityIndex = owner.rollers[0].getSelectedIndex();
                owner.quantityButton.setText(owner.quantityLabels[owner.quantityIndex]);
                owner.autoCloseTimer.restart(3000L);
                return true;
            }
        }
        return super.onEvent(id, event);
    }

    final AddCouponScreen owner;
}
