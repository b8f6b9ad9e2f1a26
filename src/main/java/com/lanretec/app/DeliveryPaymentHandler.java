/*
 * Drives a payment dialog where the user picks a delivery option and a payment mode. The
 * constructor attaches a DeliveryListAdapter that reads deliveries and selectedIndex from this
 * object, or hides the list when there are no options. activate and list selection keep total at
 * the chosen option's price, so the payment text shows the flyer price plus shipping. A "pay<n>"
 * tap closes the dialog if it is shown and hands the mode and chosen ShippingOption to a
 * PurchaseRunnable that runs after login.
 */
package com.lanretec.app;

import com.lanretec.framework.os.impl.IntentLauncher;
import com.lanretec.framework.ui.DialogListener;
import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutListener;
import com.lanretec.framework.ui.layout.LayoutListExItem;
import com.lanretec.framework.ui.layout.LayoutTextItem;
import com.lanretec.framework.util.StringUtil;
import com.lanretec.resource.ResourceMap;

import java.util.Vector;

class DeliveryPaymentHandler extends LayoutListener {
    final SellApp screen;
    final Vector deliveries;
    final LayoutListExItem deliveryList;
    final LayoutTextItem paymentText;
    final Flyer flyer;
    final boolean pickupAllowed;
    final LayoutContainerItem container;
    final boolean international;
    /**
     * Shipping price of the selected option: 0 for a String entry or when there is no option. It
     * is added to the flyer price in refreshPaymentText.
     */
    long total;
    int selectedIndex;
    final DialogListener callback;

    DeliveryPaymentHandler(SellApp screen, Vector deliveries, LayoutListExItem deliveryList, LayoutTextItem paymentText,
            Flyer flyer, boolean pickupAllowed, LayoutContainerItem container, boolean international, DialogListener callback) {
        super();
        selectedIndex = 0;
        this.screen = screen;
        this.deliveries = deliveries;
        this.deliveryList = deliveryList;
        this.paymentText = paymentText;
        this.flyer = flyer;
        this.pickupAllowed = pickupAllowed;
        this.container = container;
        this.international = international;
        this.callback = callback;
        if (deliveries.size() > 0)
            deliveryList.setAdapter(new DeliveryListAdapter(this));
        else
            deliveryList.hide();
    }

    private void refreshPaymentText() {
        paymentText.setText(StringUtil.format("!TXT_PAYMENT_TEXT", new Object[] { screen.formatPrice(flyer.getPrice() + total) }));
    }

    @Override
    public void activate() {
        if (deliveries.size() > 0 || pickupAllowed) {
            // Starts from the first option, because selectedIndex begins at 0. With pickup allowed
            // and no options, total is 0 and the text shows the flyer price alone. With neither,
            // the text is left as it was.
            total = ((deliveries.size() != 0) && !(deliveries.elementAt(0) instanceof String)) ? ((ShippingOption) deliveries
                    .elementAt(0)).getPrice() : 0L;
            refreshPaymentText();
        }
        super.activate();
    }

    @Override
    public boolean onEvent(String cmd, int evt) {
        boolean handled = true;
        switch (evt) {
        case 2:
            if (cmd.startsWith("pay")) {
                if (screen.dialog == container)
                    screen.closeDialog(true);
                // The suffix after "pay" must be an integer, e.g. "pay2" gives mode 2; any other
                // suffix makes parseInt throw.
                int payMode = Integer.parseInt(cmd.substring("pay".length()));
                ShippingOption delivery = (deliveries.size() > 0)
                        && ((deliveries.elementAt(selectedIndex) instanceof ShippingOption)) ? (ShippingOption) deliveries
                        .elementAt(selectedIndex) : null;
                // An address is passed only when a ShippingOption is chosen; a String entry or an
                // empty list sends null.
                screen.loginThen(delivery != null ? screen.dataManager.getAddress() : null, international, new PurchaseRunnable(this, payMode,
                        delivery));
            } else if (cmd.equals("bottom_link")) {
                screen.dataManager.trackEvent("payment contactus tapped", 1);
                IntentLauncher.launch(4,
                        ResourceMap.getString("TXT_CONTACT_US_EMAIL"), null, null, null, null);
            } else {
                handled = super.onEvent(cmd, evt);
            }
            break;
        case 4:
            if (cmd.equals("delivery_list")) {
                int newSel = deliveryList.getSelectedIndex();
                // A negative index or a repeat of the current row changes nothing. Otherwise both
                // the old and the new row are redrawn, so the glyphs swap.
                if ((newSel >= 0) && (newSel != selectedIndex)) {
                    int oldSel = selectedIndex;
                    selectedIndex = newSel;
                    total = ((deliveries.elementAt(newSel) instanceof String)) ? 0L : ((ShippingOption) deliveries
                            .elementAt(newSel)).getPrice();
                    deliveryList.updateRow(oldSel);
                    deliveryList.updateRow(selectedIndex);
                    refreshPaymentText();
                }
                // The break sits inside the if, so other commands on event 4 fall through to
                // default.
                break;
            }
        default:
            handled = super.onEvent(cmd, evt);
        }
        return handled;
    }
}
