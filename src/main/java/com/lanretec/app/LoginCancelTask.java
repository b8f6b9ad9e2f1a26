/*
 * Reports result 1 to the login dialog's callback, reached through LoginSuccessCallback, then
 * LoginResultListener, then LoginDialogListener.
 */
package com.lanretec.app;

class LoginCancelTask implements Runnable
{
   final LoginSuccessCallback parent;

   LoginCancelTask (LoginSuccessCallback parent)
   {
      this.parent = parent;
   }

   @Override
   public void run ()
   {
      parent.parent.parent.callback.onResult(1, null);
   }
}
