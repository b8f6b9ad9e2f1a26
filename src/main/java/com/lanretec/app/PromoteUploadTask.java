/*
 * Uploads the buffered promote bytes through addUpdateFlyer under the app id plus "_PROMOTE", with
 * the title, details and the photo's image id. PromoteResultListener handles the outcome. "promote
 * sent" is tracked as soon as the upload starts, before any result arrives.
 */
package com.lanretec.app;

class PromoteUploadTask implements Runnable
{
   final PromoteOutputStream stream;

   PromoteUploadTask (PromoteOutputStream stream)
   {
      this.stream = stream;
   }

   @Override
   public void run ()
   {
      stream.owner.owner.owner.showWaitMessage(null);

      byte[] data = stream.buffer.toByteArray();

      stream.owner.owner.owner.dataManager.addUpdateFlyer(
         stream.owner.owner.owner.dataManager.getAppId() + "_PROMOTE", stream.title, stream.details, stream.owner.owner.photoImage.getImageId(), data, true,
         new PromoteResultListener(this));

      stream.owner.owner.owner.dataManager.trackEvent("promote sent", 1);
   }
}
