/*
 * Reacts to the button chosen in the payment failure dialog. The outer handler's callback first
 * gets result 1, whatever was pressed. Then, only for answer 1, status -19 restarts buying the
 * same flyer with the same callback, and -18 opens a contact email whose body names the customer
 * id. Any other status does nothing more.
 */
package com.lanretec.app;

import com.lanretec.framework.os.impl.IntentLauncher;
import com.lanretec.framework.ui.DialogListener;
import com.lanretec.resource.ResourceMap;

class PaymentFailureCallback extends DialogListener {

    PaymentFailureCallback(PaymentCallback paymentCallback, int issue) {
        super();
        this.paymentCallback = paymentCallback;
        this.issue = issue;
    }

    final PaymentCallback paymentCallback;
    final int issue;

    @Override
    public boolean onResult(int ev, Object data) {
        if (paymentCallback.purchaseResult.purchase.handler.callback != null)
            paymentCallback.purchaseResult.purchase.handler.callback.onResult(1, null);
        if (ev == 1)
            switch (issue) {
            case -19:
                paymentCallback.purchaseResult.purchase.handler.screen.buyCoupon(paymentCallback.purchaseResult.purchase.handler.flyer,
                        paymentCallback.purchaseResult.purchase.handler.callback);
                break;
            case -18:
                IntentLauncher.launch(4,
                        ResourceMap.getString("TXT_CONTACT_US_EMAIL"),
                        "Purchase failed with code 1003 for customer "
                                + paymentCallback.purchaseResult.purchase.handler.screen.dataManager.getCustId(), null, null, null);
                break;
            }
        return true;
    }
}
