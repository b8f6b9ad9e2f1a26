/*
 * Prepares and captures the coupon preview once sending goes ahead. run saves three things to
 * FeatureFlags: the Facebook choice, the joined pickup branches and the shipping options. It then
 * switches the current container to its preview state and captures the coupon_size area into a
 * CouponImageStream, which carries the Facebook flag, image id and branch string on to submission.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.Display;
import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutImageItem;
import com.lanretec.framework.ui.layout.LayoutItem;

import java.util.Enumeration;

class CouponPreviewTask implements Runnable {
    final AddCouponScreen owner;

    CouponPreviewTask(AddCouponScreen screen) {
        owner = screen;
    }

    @Override
    public void run() {
        boolean postToFacebook = owner.facebookButton.isChecked();
        FeatureFlags.putBoolean("FLYER_FB_POST", postToFacebook);
        StringBuilder pickupBranches = new StringBuilder();
        // Branches are joined with '|' and the trailing separator is removed, so options A and B
        // give "A|B". With no options the string stays empty, and the size check keeps
        // deleteCharAt from running on an empty builder.
        if (owner.deliveryOptions.size() > 0) {
            Enumeration options = owner.deliveryOptions.elements();
            for (; options.hasMoreElements();) {
                pickupBranches.append((String) options.nextElement());
                pickupBranches.append('|');
            }

            pickupBranches.deleteCharAt(pickupBranches.length() - 1);
        }
        String joinedBranches = pickupBranches.toString();
        FeatureFlags.putString("LAST_PICKUP_BRANCHES", joinedBranches);
        FeatureFlags.putString("LAST_SHIPPINGS", owner.shippingOptions
                .toString());
        FeatureFlags.save();
        LayoutContainerItem previewItem = owner
                .currentContainer();
        // Moves to the "preview" state with a 0 ms duration before the capture below reads the
        // item bounds.
        previewItem.animateTo("preview", 0L, null);
        LayoutImageItem image = (LayoutImageItem) owner
                .currentContainer()
                .findItem("coupon_image");
        String imageId = image.getImageId();
        LayoutItem size = previewItem
                .findItem("coupon_size");
        Display.getInstance().captureArea(size.getX(), size.getY(), size.getWidth(), size.getHeight(),
                new CouponImageStream(this, postToFacebook, imageId, joinedBranches));
    }
}
