/*
 * Handles the customer login dialog. "close" tracks a cancel, closes the dialog if it is still
 * current and reports result 1 to the optional callback. "fblogin" and "twlogin" read an app id,
 * plus permission lists for Facebook, from FeatureFlags, show a wait message and start
 * Platform.login. LoginResultListener receives the outcome along with this listener and the chosen
 * mode. From there it later reaches this listener's screen, dialog and callback.
 */
package com.lanretec.app;

import com.lanretec.framework.os.impl.Platform;
import com.lanretec.framework.ui.DialogCallback;
import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutListener;

import java.util.Vector;

class LoginDialogListener extends LayoutListener
{
   final DialogCallback callback;
   final LayoutContainerItem dialog;

   final SellApp screen;

   LoginDialogListener (SellApp screen, LayoutContainerItem dialog, DialogCallback callback)
   {
      this.screen = screen;
      this.dialog = dialog;
      this.callback = callback;
   }

   @Override
   public boolean onEvent(String itemName, int eventType)
   {
      if (eventType == 2)
      {
         if (itemName.equals("close"))
         {
            screen.dataManager.trackEvent("customer login canceled", 1);

            if (screen.dialog == dialog)
            {
               screen.closeDialog(true);
            }

            // The callback is optional on this path.
            if (callback != null)
            {
               callback.onResult(1, null);
            }

            return true;
         }

         else if (itemName.equals("fblogin") || itemName.equals("twlogin"))
         {
            Vector readPermissions;
            Vector writePermissions;

            screen.dataManager.trackEvent("customer login tapped " + itemName, 1);

            // 1 = Facebook, 2 = Twitter
            int mode = itemName.equals("fblogin") ? 1 : 2;

            String appId;

            if (mode == 1)
            {
               appId = FeatureFlags.getString("FB_APPLICATION", null);
               // The bar-separated flag values become Vectors through splitBars. Twitter passes
               // null for both permission lists.
               readPermissions = SellApp.splitBars(FeatureFlags.getString("FB_CUST_READ_PERMISSIONS", null));
               writePermissions = SellApp.splitBars(FeatureFlags.getString("FB_CUST_WRITE_PERMISSIONS", null));
            }

            else
            {
               appId = FeatureFlags.getString("TW_APPLICATION", null);
               readPermissions = null;
               writePermissions = null;
            }

            // The wait message shown here is dismissed later by LoginResultListener or
            // LoginSuccessCallback, depending on the outcome.
            screen.showWaitMessage("!TXT_PLEASE_WAIT");
            Platform.login(appId, readPermissions, writePermissions, new LoginResultListener(this, mode));
         }
      }

      // The login branch does not return, so after Platform.login starts, the event is still
      // passed to the superclass.
      return super.onEvent(itemName, eventType);
   }
}
