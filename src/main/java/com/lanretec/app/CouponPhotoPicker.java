/*
 * Receives the result of the coupon photo picker. getOutput allocates a temp-storage slot for the
 * picker to write into. onImagePicked reads that slot back, registers it in the image cache, shows
 * it and refreshes the delivery button. getOutput has to run before onImagePicked, because tempId
 * stays -1 until then.
 */
package com.lanretec.app;

import com.lanretec.framework.os.StorageEntry;
import com.lanretec.framework.os.TempStorage;
import com.lanretec.framework.os.impl.ImagePickCallback;
import com.lanretec.framework.ui.impl.ImageCache;
import com.lanretec.framework.ui.layout.LayoutImageItem;
import com.lanretec.framework.ui.layout.LayoutItem;

import java.io.IOException;
import java.io.InputStream;

class CouponPhotoPicker
    implements ImagePickCallback
{
    CouponPhotoPicker(AddCouponScreen screen, TempStorage tmpFile, LayoutImageItem image, LayoutItem checkItem) {
        tempId = -1;
        owner = screen;
        tempFile = tmpFile;
        photoImage = image;
        photoCheckItem = checkItem;
    }

    @Override
    public StorageEntry getOutput() {
        tempId = tempFile.allocate();
        return tempFile.getEntry(tempId);
    }

    @Override
    public void onImagePicked(String path, byte bytes[]) {
        InputStream fromStream;
        fromStream = tempFile.openInputStream(tempId);
        // The cache key joins FLYER_PHOTO with the hash code of the stream just opened on the
        // slot; the image item then refers to the photo by this key.
        String imageKey = (new StringBuilder("FLYER_PHOTO")).append(fromStream.hashCode()).toString();
        ImageCache.getInstance().put(imageKey, fromStream);
        try {
            // The stream is closed after it is handed to the cache. An IOException on close is
            // swallowed, and the screen updates below still run.
            fromStream.close();
        }
        catch (IOException ignore) { }
        // The picked path goes into extraLabels[0] before the delivery button is refreshed.
        owner.extraLabels[0] = path;
        photoImage.setImage(imageKey);
        photoCheckItem.setVisible(false);
        owner.updateDeliveryButton();
        owner.controller.dataManager.trackEvent("add coupon photo changed", 1);
    }

    @Override
    public void onCancelled() {
    }

    final AddCouponScreen owner;
    final TempStorage tempFile;
    final LayoutImageItem photoImage;
    final LayoutItem photoCheckItem;
    int tempId;
}
