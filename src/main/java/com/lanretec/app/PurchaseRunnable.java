/*
 * Runs once login is done: it shows a wait message and refreshes the flyer by id. It passes itself
 * to OpenPaymentCallback, so the next step can reach the handler, pay mode and chosen delivery
 * (null for none).
 */
package com.lanretec.app;

class PurchaseRunnable implements Runnable {

    PurchaseRunnable(DeliveryPaymentHandler handler, int payMode, ShippingOption delivery) {
        this.handler = handler;
        this.payMode = payMode;
        this.delivery = delivery;
    }

    final DeliveryPaymentHandler handler;
    final int payMode;
    final ShippingOption delivery;

    @Override
    public void run() {
        handler.screen.showWaitMessage(null);
        handler.screen.dataManager.refreshFlyer(handler.flyer.getId(), new OpenPaymentCallback(this));
    }
}
