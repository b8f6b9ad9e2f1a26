package com.lanretec.app;

import com.lanretec.framework.os.impl.Logger;
import com.lanretec.framework.ui.DialogListener;
import com.lanretec.framework.util.QueryParams;

class PaymentCallback extends DialogListener {

    PaymentCallback(OpenPaymentCallback purchaseResultCallback) {
        super();
        purchaseResult = purchaseResultCallback;
    }

    final OpenPaymentCallback purchaseResult;

    @Override
    public boolean onResult(int status, Object data) {
        if (status == 0) {
            Logger.getInstance().log("APP", "Payment callback {0}", new Object[]{data});
            // The data must be a String that starts with the scheme. The prefix length is dropped
            // without checking, and the rest is parsed as query parameters.
            QueryParams params = new QueryParams(((String) data).substring("purchase://".length()));
            // A missing or non-numeric status makes parseInt throw.
            int issue = Integer.parseInt(params.get("status"));
            String errorMsg;
            String errorButton;
            if (issue == 0) {
                purchaseResult.purchase.handler.screen.dataManager.trackEvent("payment succeeded", 1);
                purchaseResult.purchase.handler.screen.showWaitMessage(null);
                purchaseResult.purchase.handler.screen.dataManager.fetchPurchasesByFilter(1, new PurchaseSuccessCallback(this, params));
            } else {
                purchaseResult.purchase.handler.screen.dataManager.trackEventWithAction("payment failed", "status=" + issue, 1);
                errorMsg = "!TXT_PURCHASE_ERROR";
                errorButton = null;
                // Some failure statuses offer a second button (retry or contact us)
                switch (issue) {
                // -19 and -18 offer a second button, -16 tells of the expiry. Any other
                // failure shows the generic error with OK only.
                case -19:
                    errorMsg = "!TXT_PURCHASE_TIMEOUT_ERROR";
                    errorButton = "!TXT_PAYMENT_RETRY";
                    break;
                case -18:
                    errorMsg = "!TXT_PURCHASE_SUCCESS_ERROR";
                    errorButton = "!TXT_PURCHASE_ERROR_CONTACTUS";
                    break;
                case -16:
                    errorMsg = "!TXT_PURCHASE_EXPIRED";
                    break;
                }
                purchaseResult.purchase.handler.screen.showQueryDialog(errorMsg, "!TXT_OK", errorButton, null,
                        new PaymentFailureCallback(this, issue));
            }
        }
        return true;
    }
}
