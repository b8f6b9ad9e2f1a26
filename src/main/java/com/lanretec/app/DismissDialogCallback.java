/*
 * Callback that removes the "dialog" layer on every invoke and ignores its argument. It does not
 * change the screen's dialog field.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.Display;
import com.lanretec.framework.util.ObjectCallback;

class DismissDialogCallback implements ObjectCallback
{
   final SellApp screen;

   DismissDialogCallback (SellApp screen)
   {
      this.screen = screen;
   }

   @Override
   public void invoke(Object arg)
   {
      Display.getInstance().removeLayer("dialog");
   }
}
