package com.lanretec.app;

class PromoteResultListener implements ResultCallback
{
   final PromoteUploadTask task;

   PromoteResultListener (PromoteUploadTask task)
   {
      this.task = task;
   }

   @Override
   public void onResult (int resultCode)
   {
      // Wait message and dialog are closed for every result. An error notice follows only for a
      // non-zero code.
      task.stream.owner.owner.sessionStartTime.dismissWaitDialogs();
      task.stream.owner.owner.sessionStartTime.closeDialog(true);

      if (resultCode != 0)
      {
         task.stream.owner.owner.sessionStartTime.showSearchDialog("!TXT_PROMOTE_ERROR", "!TXT_OK", null, null, null);
      }

      // Always reports 0 and passes the upload's own result code as the tag.
      task.stream.owner.owner.resultListener.onResult(0, new Integer(resultCode));
   }
}
