package com.lanretec.app;

import com.lanretec.framework.os.PhotoInfo;
import com.lanretec.framework.os.PhotoSource;
import com.lanretec.framework.os.impl.PhotoPickerListener;
import com.lanretec.framework.ui.impl.ImageCache;

import java.io.IOException;
import java.io.InputStream;

class PhotoPickerCallback implements PhotoPickerListener
{
   final PromoteDialogListener owner;
   final PhotoSource source;
   int index;

   PhotoPickerCallback (PromoteDialogListener owner, PhotoSource source)
   {
      this.owner = owner;
      this.source = source;
      // Stays -1 until selectPhoto runs. onPhotoPicked opens the stream for the last selected
      // index.
      this.index = -1;
   }

   @Override
   public PhotoInfo selectPhoto ()
   {
      index = source.getSelectedIndex();

      return source.getPhoto(index);
   }

   @Override
   public void onCancel ()
   {
   }

   @Override
   public void onPhotoPicked (String path, byte[] data)
   {
      InputStream is = source.openStream(index);

      // The cache key comes from the stream's hash code, not from the picked path.
      String imageId = "PROMOTE_PHOTO" + is.hashCode();
      ImageCache.getInstance().put(imageId, is);

      try
      {
         // The stream is closed once it is cached. A failing close is ignored.
         is.close();
      }

      catch (IOException ioe)
      {
      }

      // Only the first slot of photoPaths is written.
      owner.photoPaths[0] = path;
      owner.photoImage.setImage(imageId);
      owner.photoCheckItem.setVisible(false);
      owner.refreshPhotoButton();
      owner.photoPanel.setVisible(true);

      owner.owner.dataManager.logEvent("promote photo changed", 1);
   }
}
