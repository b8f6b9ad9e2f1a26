/*
 * Ends a successful payment once the purchase fetch returns. It dismisses the wait dialogs and
 * passes the purchase_id from the payment URL to the handler's callback with result 0. The result
 * value is ignored.
 */
package com.lanretec.app;

import com.lanretec.framework.util.QueryParams;

class PurchaseSuccessCallback implements ResultCallback {

    PurchaseSuccessCallback(PaymentCallback paymentCallback, QueryParams params) {
        super();
        this.paymentCallback = paymentCallback;
        this.params = params;
    }

    final PaymentCallback paymentCallback;
    final QueryParams params;

    @Override
    public void onResult(int result) {
        paymentCallback.purchaseResult.purchase.handler.screen.dismissWaitDialogs();
        if (paymentCallback.purchaseResult.purchase.handler.callback != null)
            paymentCallback.purchaseResult.purchase.handler.callback.onResult(0, params.get("purchase_id"));
    }
}
