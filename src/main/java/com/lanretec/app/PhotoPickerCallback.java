/*
 * Image picker callback for the promote dialog. getOutput allocates a TempStorage slot as the
 * picker's destination. onImagePicked reads that slot back, caches the stream in ImageCache, then
 * updates the owner's photo path, image, placeholder, send button and title.
 */
package com.lanretec.app;

import com.lanretec.framework.os.StorageEntry;
import com.lanretec.framework.os.TempStorage;
import com.lanretec.framework.os.impl.ImagePickCallback;
import com.lanretec.framework.ui.impl.ImageCache;

import java.io.IOException;
import java.io.InputStream;

class PhotoPickerCallback implements ImagePickCallback
{
   final PromoteDialogListener owner;
   final TempStorage source;
   int slot;

   PhotoPickerCallback (PromoteDialogListener owner, TempStorage source)
   {
      this.owner = owner;
      this.source = source;
      // Stays -1 until getOutput runs. onImagePicked opens the stream of the last allocated
      // slot.
      this.slot = -1;
   }

   @Override
   public StorageEntry getOutput ()
   {
      slot = source.allocate();

      return source.getEntry(slot);
   }

   @Override
   public void onCancelled ()
   {
   }

   @Override
   public void onImagePicked (String path, byte[] data)
   {
      InputStream is = source.openInputStream(slot);

      // The cache key is built from the stream object's hashCode, so each pick is stored under a
      // key tied to its own stream.
      String imageId = "PROMOTE_PHOTO" + is.hashCode();
      ImageCache.getInstance().put(imageId, is);

      try
      {
         // The stream is closed only after ImageCache.put has read from it. A failed close is
         // ignored.
         is.close();
      }

      catch (IOException ioe)
      {
      }

      owner.photoPaths[0] = path;
      owner.photoImage.setImage(imageId);
      owner.emptyPhoto.setVisible(false);
      owner.refreshSendButton();
      owner.titleContainer.setVisible(true);

      // Tracks the change through the screen reached via owner.owner.
      owner.owner.dataManager.trackEvent("promote photo changed", 1);
   }
}
