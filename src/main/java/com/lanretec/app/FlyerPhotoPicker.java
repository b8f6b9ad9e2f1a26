/*
 * Callback for the flyer photo picker. getOutput allocates a slot in the temp storage for the
 * picker to write to and remembers its id. onImagePicked reopens that slot, caches it under a
 * FLYER_PHOTO key, shows it, and updates the dialog's send button and title area. tempId stays -1
 * until getOutput runs.
 */
package com.lanretec.app;

import com.lanretec.framework.os.StorageEntry;
import com.lanretec.framework.os.TempStorage;
import com.lanretec.framework.os.impl.ImagePickCallback;
import com.lanretec.framework.ui.impl.ImageCache;

import java.io.IOException;
import java.io.InputStream;

class FlyerPhotoPicker
    implements ImagePickCallback
{

    FlyerPhotoPicker(FlyerDialogListener flyerdialoglistener, TempStorage storage)
    {
        tempId = -1;
        owner = flyerdialoglistener;
        tempFile = storage;
    }

    @Override
    public StorageEntry getOutput()
    {
        tempId = tempFile.allocate();
        return tempFile.getEntry(tempId);
    }

    @Override
    public void onImagePicked(String path, byte bytes[])
    {
        InputStream inputstream = tempFile.openInputStream(tempId);
        int hash = inputstream.hashCode();
        // The key is FLYER_PHOTO followed by the stream's hash code; the image item then refers to
        // the picture by this key.
        String imageKey = (new StringBuilder()).append("FLYER_PHOTO").append(hash).toString();
        ImageCache.getInstance().put(imageKey, inputstream);
        try
        {
            // A failure to close is ignored, so the dialog updates below still happen.
            inputstream.close();
        }
        catch(IOException ioexception) { }
        // The path has to be set before refreshSendButton, which picks mode 0 only when
        // photoPaths[0] is not null.
        owner.photoPaths[0] = path;
        owner.photoImage.setImage(imageKey);
        owner.emptyPhoto.setVisible(false);
        owner.refreshSendButton();
        // The title container is made visible once a photo has been picked.
        owner.titleContainer.setVisible(true);
        owner.owner.dataManager.trackEvent("add flyer photo changed", 1);
    }

    @Override
    public void onCancelled()
    {
    }

    final FlyerDialogListener owner;
    final TempStorage tempFile;
    int tempId;
}
