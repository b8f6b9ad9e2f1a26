/*
 * Builds the coupon and sends it to the data manager. run reads the selections held by the
 * AddCouponScreen, reached through the image stream and the preview task, and works out the
 * discount, final price and expiry. It then shows a wait message and calls addUpdateCoupon with
 * the captured image bytes, and CouponSubmitCallback handles the server result.
 */
package com.lanretec.app;

import com.lanretec.framework.os.impl.Logger;
import com.lanretec.framework.util.StringUtil;

class CouponSubmitTask implements Runnable
{
    CouponSubmitTask(CouponImageStream stream) {
        owner = stream;
    }

    @Override
    public void run() {
        int percentOff = owner.task.owner.percentsOff[owner.task.owner.discountIndex];
        String percentOffLabel = owner.task.owner.discountLabels[owner.task.owner.discountIndex];
        // When the last discount entry is chosen but the current coupon type has no BOGO buy text,
        // the percentage and label fall back to entry 0.
        if (owner.task.owner.discountIndex == owner.task.owner.discountLabels.length - 1 && owner.task.owner.bogoBuyTexts[owner.task.owner.currentIndex] == null) {
            percentOff = owner.task.owner.percentsOff[0];
            percentOffLabel = owner.task.owner.discountLabels[0];
        }
        String validity = StringUtil.format(owner.task.owner.validityLabels[owner.task.owner.currentIndex], 
                              new Object[] {
            owner.task.owner.itemName, percentOffLabel
        });
        long itemPrice = owner.task.owner.price;
        // For example, price 1000 with percentOff 20 gives adjustedPrice 1000 * 80 / 100 = 800;
        // the multiplication is done in long.
        long adjustedPrice = itemPrice * (100 - percentOff) / 100L;
        if (owner.task.owner.bogoBuyTexts[owner.task.owner.currentIndex] != null) {
            // For BOGO types the total is the full price times the buy count plus the get count
            // times the discounted price. Buying 2 and getting 1 at price 1000 and 20% off gives 2
            // * 1000 + 1 * 800 = 2800; without BOGO the total is just 800.
            itemPrice = itemPrice * owner.task.owner.bogoCounts[owner.task.owner.bogoBuyIndex] + owner.task.owner.bogoCounts[owner.task.owner.bogoGetIndex] * adjustedPrice;
        } else {
            itemPrice = adjustedPrice;
        }
        // Expiry is an absolute time in milliseconds: now plus the duration picked by
        // validForIndex.
        long expiresAt = System.currentTimeMillis() + owner.task.owner.expiryTimes[owner.task.owner.validForIndex];
        byte imageData[] = owner.buffer.toByteArray();
        owner.task.owner.controller.showWaitMessage(null);
        Logger.getInstance().log("Coupon image size {0}", 
                new Object[] {
            new Integer(imageData.length)
        });
        // A null id marks a new coupon. Both the original price and the computed total are sent,
        // and themeIndex is passed as its decimal string.
        owner.task.owner.controller.dataManager
                .addUpdateCoupon(
                        owner.task.owner.coupon != null ? owner.task.owner.coupon
                                .getId() : null,
                        owner.task.owner.currentIndex + 1, validity,
                        owner.task.owner.itemName, owner.task.owner.price,
                        itemPrice,
                        owner.task.owner.bogoCounts[owner.task.owner.bogoBuyIndex],
                        owner.task.owner.bogoCounts[owner.task.owner.bogoGetIndex],
                        percentOff, expiresAt,
                        owner.task.owner.quantityValues[owner.task.owner.quantityIndex],
                        (new StringBuilder())
                                .append(owner.task.owner.themeIndex)
                                .toString(), owner.imageKey, imageData,
                        owner.fbPost, owner.pickupBranches,
                        owner.task.owner.shippingOptions,
                        new CouponSubmitCallback(this));
        owner.task.owner.controller.dataManager.trackEvent("add coupon sent", 1);
    }

    final CouponImageStream owner;
}
