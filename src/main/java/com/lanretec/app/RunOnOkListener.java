/*
 * Dialog listener that runs the action only for result 0, ignores the value, and returns true for
 * every result.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.DialogCallback;

class RunOnOkListener extends com.lanretec.framework.ui.DialogListener
{
   final Runnable action;

   final SellApp screen;

   RunOnOkListener (SellApp screen, Runnable onOk)
   {
      this.screen = screen;
      this.action = onOk;
   }

   @Override
   public boolean onResult(int result, Object value)
   {
      if (result == 0)
      {
         action.run();
      }

      return true;
   }
}
