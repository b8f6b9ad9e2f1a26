package com.lanretec.app;

import com.lanretec.framework.os.impl.Logger;
import com.lanretec.framework.util.QueryParams;
import com.lanretec.framework.util.StringUtil;

class OpenPaymentCallback implements ResultCallback {
    public OpenPaymentCallback(PurchaseRunnable purchase) {
        this.purchase = purchase;
    }

    /**
     * Carries the pay mode, the optional delivery, and the handler that holds the screen and the
     * on-screen flyer.
     */
    final PurchaseRunnable purchase;

    @Override
    public void onResult(int result) {
        // The wait dialogs close before either outcome, so neither branch leaves them showing.
        purchase.handler.screen.dismissWaitDialogs();
        // Any nonzero result shows a generic purchase error.
        if (result == 0) {
            // The flyer is looked up again by id so it can be compared with the copy shown when
            // the purchase began.
            Flyer newFlyer = purchase.handler.screen.dataManager.getFlyer(purchase.handler.flyer.getId());
            // The purchase stops if the refreshed flyer no longer matches the one on screen or is
            // deleted.
            if (!purchase.handler.flyer.isSameAs(newFlyer) || newFlyer.isDeleted()) { // Flyer expired
                // Nothing continues after this dialog; the purchase ends here.
                purchase.handler.screen.showQueryDialog("!TXT_PURCHASE_EXPIRED", "!TXT_OK", null, null, null);
            } else {
                // The base URL depends on purchase.payMode, and the parameters below are appended
                // to it.
                String paymentUrl = purchase.handler.screen.dataManager.getAppDetails().getPaymentUrl(purchase.payMode);
                QueryParams params = new QueryParams();
                // The flyer fields come from the refreshed flyer, not the on-screen copy.
                params.put("type", newFlyer.getType());
                params.put("flyer_id", newFlyer.getId());
                params.put("pic", newFlyer.getPic() + "");
                params.put("item_name", newFlyer.getItemName());
                params.put("item_price", newFlyer.getItemPrice());
                params.put("currency_id", newFlyer.getCurrencyId());
                params.put("bogo_buy", newFlyer.getBogoBuy());
                params.put("bogo_get", newFlyer.getBogoGet());
                params.put("discount", newFlyer.getDiscount());
                params.put("theme", newFlyer.getTheme());
                params.put("cust_id", purchase.handler.screen.dataManager.getCustId());
                // The charged price is the on-screen flyer price plus any shipping, e.g. 1000 +
                // 250 = 1250.
                long price = purchase.handler.flyer.getPrice();
                // The title starts as the coupon label of the on-screen flyer and gains the
                // delivery description on its own line.
                String title = SellApp.couponLabel(purchase.handler.flyer);
                if (purchase.delivery != null) {
                    price += purchase.delivery.getPrice();
                    // Shipping is sent both inside the total price and as its own price and
                    // description fields.
                    params.put("shipping_price", purchase.delivery.getPrice());
                    params.put("shipping_desc", purchase.delivery.getDesc());
                    title += "\n" + purchase.delivery.getDesc();
                }
                // Newlines become ", ", e.g. "A\nB" with shipping "Express" gives "A, B, Express".
                title = StringUtil.replace(title, "\n", ", ");
                params.put("title", title);
                // The price field carries the sum worked out above, not the flyer price alone.
                params.put("price", price);
                // The first character of the encoded params is dropped and the rest is joined with
                // '&', so paymentUrl must already carry its own query.
                String fullUrl = paymentUrl + "&" + params.toString().substring(1);
                Logger.getInstance().log("Performing purchase of {0} for {1}", new Object[] { newFlyer.getItemName(),
                        purchase.handler.screen.formatPrice(newFlyer.getPrice()) });
                // PaymentCallback receives this object, so it can reach purchase and its handler
                // when the web dialog ends.
                purchase.handler.screen.showWebDialog(fullUrl, "purchase://", new PaymentCallback(this));
            }
        } else {
            // Any nonzero result from the refresh ends here, and no payment URL is built.
            purchase.handler.screen.showQueryDialog("!TXT_PURCHASE_ERROR", "!TXT_OK", null, null, null);
        }
    }
}
