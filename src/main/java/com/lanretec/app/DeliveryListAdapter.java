/*
 * Supplies rows for the delivery options held by a DeliveryPaymentHandler. Column 0 is one of two
 * glyphs, the second marking the handler's selectedIndex, and column 1 describes the option.
 * Entries are read from the handler's vector on each call, so the count and texts follow its
 * current contents.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.ListAdapter;
import com.lanretec.framework.ui.layout.ListItem;
import com.lanretec.framework.util.StringUtil;
import com.lanretec.resource.ResourceMap;

/**
 * One ListItem is reused for every getItem call, so each returned row must be consumed before the
 * next call overwrites it.
 */
class DeliveryListAdapter implements ListAdapter {
    final DeliveryPaymentHandler owner;
    ListItem row;

    DeliveryListAdapter(DeliveryPaymentHandler handler) { super(); owner = handler;
        row = new ListItem(null, new String[2]);
    }

    @Override
    public int getCount() { return owner.deliveries.size(); }

    @Override
    public ListItem getItem(int index) {
        this.row.texts[0] = (((this.owner.selectedIndex != index)) ? "\uf10c" : "\uf192");

        String shipDesc;
        Object shipOption = owner.deliveries.elementAt(index);
        // A String entry is shown as is; any other entry must be a ShippingOption, or the cast
        // throws.
        if (shipOption instanceof String) {
            shipDesc = (String) shipOption;
        } else {
            ShippingOption shipPayload = (ShippingOption) shipOption;
            String shipPrice;
            // A price of exactly 0 shows the free-shipping text instead of a formatted zero.
            if (shipPayload.getPrice() == 0L) {
                shipPrice = ResourceMap.getString("TXT_DELIVERY_SHIPPING_FREE");
            } else {
                shipPrice = owner.screen.formatPrice(shipPayload.getPrice());
            }
            shipDesc = StringUtil.format("!TXT_DELIVERY_SHIPPING_FORMAT", new Object[] { shipPayload.getDesc(), shipPrice });
        }

        row.texts[1] = shipDesc;
        return row;
    }
}
