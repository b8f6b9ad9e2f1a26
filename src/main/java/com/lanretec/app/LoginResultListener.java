/*
 * Receives the platform login outcome for the mode chosen in LoginDialogListener. Code -5 is
 * tracked as a cancel and only dismisses the wait message. Code 0 sends the token to
 * dataManager.authenticateCustomer and leaves the wait message up until LoginSuccessCallback
 * dismisses it. Any other code dismisses it and shows the Facebook or Twitter error through a
 * retry dialog carrying LoginFailureTask.
 */
package com.lanretec.app;

import com.lanretec.framework.os.impl.LoginListener;

class LoginResultListener implements LoginListener
{
   final LoginDialogListener parent;
   final int mode;

   LoginResultListener (LoginDialogListener parent, int mode)
   {
      this.parent = parent;
      this.mode = mode;
   }

   @Override
   public void onLoginResult(int resultCode, String accountName, String token, String userId)
   {
      switch (resultCode)
      {
         case -5:
         {
            parent.screen.dataManager.trackEvent("customer login canceled", 1);
            parent.screen.dismissWaitDialogs();
            break;
         }

         case 0:
         {
            parent.screen.dataManager.trackEvent("customer login succeeded", 1);
            parent.screen.dataManager.authenticateCustomer(mode, token, new LoginSuccessCallback(this));
            break;
         }

         default:
         {
            parent.screen.dataManager.trackEvent("customer login failed", 1);
            parent.screen.dismissWaitDialogs();

            parent.screen.showRetryDialog(
               mode == 1 ? "!TXT_FB_LOGIN_ERROR" : "!TXT_TW_LOGIN_ERROR",
                  null, new LoginFailureTask(this));

            break;
         }
      }
   }
}
