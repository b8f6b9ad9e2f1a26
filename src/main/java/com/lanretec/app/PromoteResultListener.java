/*
 * Completes a promote upload. It dismisses wait dialogs, closes the dialog and shows an error
 * query for a nonzero code. Whatever the code, it then reports result 0 with that code, as an
 * Integer, to the dialog listener.
 */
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
      task.stream.owner.owner.owner.dismissWaitDialogs();
      task.stream.owner.owner.owner.closeDialog(true);

      if (resultCode != 0)
      {
         task.stream.owner.owner.owner.showQueryDialog("!TXT_PROMOTE_ERROR", "!TXT_OK", null, null, null);
      }

      task.stream.owner.owner.dialogListener.onResult(0, new Integer(resultCode));
   }
}
