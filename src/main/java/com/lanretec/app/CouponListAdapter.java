package com.lanretec.app;

import com.lanretec.framework.ui.layout.ListAdapter;
import com.lanretec.framework.ui.layout.ListRow;

import java.util.Vector;

class CouponListAdapter implements ListAdapter {
    final SellApp screen;
    final Vector coupons;
    ListRow row;

    CouponListAdapter(SellApp param, Vector param2) {
        screen = param;
        coupons = param2;
        // One ListRow with five columns is reused for every row, so each result must be used
        // before the next getItem call.
        row = new ListRow(null, new String[5]);
    }

    @Override
    public int getCount() { return coupons.size(); }

    @Override
    public ListRow getItem(int index) {
        Purchase purchase = (Purchase) coupons.elementAt(index);
        row.columns[0] = SellApp.formatDateTimeTwoLines(purchase.getPurchaseTime());
        // Commission is shown negated in parentheses, e.g. "(-1.50)".
        row.columns[1] = ("(-" + screen.formatPrice(purchase.getCommission()) + ")");
        row.columns[2] = screen.formatPrice(purchase.getPrice());
        row.columns[3] = SellApp.couponLabel(purchase);
        // Status is refreshed before it is read so the redeemed mark is current.
        purchase.updateStatus();
        // status 3 shows the redeemed indicator
        row.columns[4] = ((purchase.getStatus() == 3) ? "!TXT_COUPONINFO_REDEEMED_INDIC" : null);
        return row;
    }
}
