/*
 * Dialog listener that runs onOk for result 0 and the optional onCancel for any other result, and
 * always returns true. onOk is called without a null check, so it must be set.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.DialogCallback;

class OkCancelListener extends com.lanretec.framework.ui.DialogListener
{
   final Runnable onOk;
   final Runnable onCancel;

   final SellApp screen;

   OkCancelListener (SellApp screen, Runnable onOk, Runnable onCancel)
   {
      this.screen = screen;
      this.onOk = onOk;
      this.onCancel = onCancel;
   }

   @Override
   public boolean onResult(int result, Object tag)
   {
      if (result == 0)
      {
         onOk.run();
      }

      else if (onCancel != null)
      {
         onCancel.run();
      }

      return true;
   }
}
