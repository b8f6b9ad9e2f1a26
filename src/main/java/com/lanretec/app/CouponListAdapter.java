package com.lanretec.app;

import com.lanretec.framework.ui.layout.ListAdapter;
import com.lanretec.framework.ui.layout.ListItem;

import java.util.Vector;

class CouponListAdapter implements ListAdapter {
    final SellApp screen;
    final Vector coupons;
    ListItem row;

    CouponListAdapter(SellApp screen, Vector coupons) {
        this.screen = screen;
        this.coupons = coupons;
        // One ListItem with five columns is reused for every row, so each result must be used
        // before the next getItem call.
        row = new ListItem(null, new String[5]);
    }

    @Override
    public int getCount() { return coupons.size(); }

    @Override
    public ListItem getItem(int index) {
        Purchase purchase = (Purchase) coupons.elementAt(index);
        row.texts[0] = SellApp.formatDateTimeTwoLines(purchase.getPurchaseTime());
        // Commission is shown negated in parentheses, e.g. "(-1.50)".
        row.texts[1] = ("(-" + screen.formatPrice(purchase.getCommission()) + ")");
        row.texts[2] = screen.formatPrice(purchase.getPrice());
        row.texts[3] = SellApp.couponLabel(purchase);
        // Status is refreshed before it is read so the redeemed mark is current.
        purchase.updateStatus();
        // status 3 shows the redeemed indicator
        row.texts[4] = ((purchase.getStatus() == 3) ? "!TXT_COUPONINFO_REDEEMED_INDIC" : null);
        return row;
    }
}
