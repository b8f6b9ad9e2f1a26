/*
 * Handed to showRetryDialog after a failed platform login. When run, it reports result 1 to the
 * login dialog's callback.
 */
package com.lanretec.app;

class LoginFailureTask implements Runnable
{
   final LoginResultListener parent;

   LoginFailureTask (LoginResultListener parent)
   {
      this.parent = parent;
   }

   @Override
   public void run ()
   {
      parent.parent.callback.onResult(1, null);
   }
}
