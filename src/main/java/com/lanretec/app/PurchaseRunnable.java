package com.lanretec.app;

/**
 * deliveryIndex holds the payment mode parsed from the "pay" command, not a list position.
 */
class PurchaseRunnable implements Runnable {

    PurchaseRunnable(DeliveryPaymentHandler param, int payMode, ShippingOption delivery) {
        handler = param;
        deliveryIndex = payMode;
        this.delivery = delivery;
    }

    final DeliveryPaymentHandler handler;
    final int deliveryIndex;
    final ShippingOption delivery;

    @Override
    public void run() {
        handler.screen.showWaitMessage((String) null);
        // The flyer is fetched again before paying so that the result check works on current data.
        handler.screen.dataManager.refreshFlyer(handler.flyer.getId(), new PurchaseResultCallback2(this));
    }
}
