/*
 * Finishes a login after customer authentication. It always dismisses wait dialogs and closes the
 * login dialog if that is still current. It then reports 0 to the dialog's callback on success, or
 * shows the mode's error with LoginCancelTask on failure.
 */
package com.lanretec.app;

class LoginSuccessCallback implements ResultCallback
{
   final LoginResultListener parent;

   LoginSuccessCallback (LoginResultListener parent)
   {
      this.parent = parent;
   }

   @Override
   public void onResult(int resultCode)
   {
      parent.parent.screen.dismissWaitDialogs();

      if (parent.parent.screen.dialog == parent.parent.dialog)
      {
         parent.parent.screen.closeDialog(true);
      }

      if (resultCode == 0)
      {
         parent.parent.callback.onResult(0, null);
      }

      else
      {
         parent.parent.screen.showRetryDialog(parent.mode == 1 ?
            "!TXT_FB_LOGIN_ERROR" : "!TXT_TW_LOGIN_ERROR", null, new LoginCancelTask(this));
      }
   }
}
