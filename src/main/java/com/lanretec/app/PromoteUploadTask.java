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
      stream.owner.owner.sessionStartTime.showWaitMessage(null);

      // The buffer is read here, when the task runs, not when close() posted it.
      byte[] data = stream.buffer.toByteArray();
      stream.owner.owner.messenger.setName(stream.name);
      stream.owner.owner.messenger.setType(stream.type);
      stream.owner.owner.messenger.setText(stream.owner.owner.adminMode.getText());

      // The upload key is the data manager id with "_PROMOTE" appended. The outcome arrives in
      // PromoteResultListener.
      stream.owner.owner.sessionStartTime.dataManager.addUpdateFlyer(
         stream.owner.owner.sessionStartTime.dataManager.getAppId() + "_PROMOTE", stream.name, stream.type, stream.owner.owner.adminMode.getText(), data, true,
         new PromoteResultListener(this));

      stream.owner.owner.sessionStartTime.dataManager.trackEvent("promote sent", 1);
   }
}
