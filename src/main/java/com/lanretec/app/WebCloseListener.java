/*
 * Handles the "close_web" event of a web dialog. The optional callback receives result 1. If the
 * callback accepts or is absent, the native web view is closed, and the dialog is also closed if
 * it is still current. The event is consumed even when the callback declines. dispose also closes
 * the web view, so the view does not outlive the listener.
 */
package com.lanretec.app;

import com.lanretec.framework.os.impl.Platform;
import com.lanretec.framework.ui.DialogCallback;
import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutListener;

class WebCloseListener extends LayoutListener
{
   final DialogCallback callback;
   final LayoutContainerItem page;

   final SellApp screen;

   WebCloseListener (SellApp screen, DialogCallback callback, LayoutContainerItem page)
   {
      this.screen = screen;
      this.callback = callback;
      this.page = page;
   }

   @Override
   public boolean onEvent(String item, int eventType)
   {
      if (eventType == 2 && item.equals("close_web"))
      {
         if (callback == null || callback.onResult(1, null))
         {
            Platform.closeWebView();

            if (page == screen.dialog)
            {
               screen.closeDialog(true);
            }
         }

         return true;
      }

      else
      {
         return super.onEvent(item, eventType);
      }
   }

   @Override
   public void dispose()
   {
      super.dispose();

      Platform.closeWebView();
   }
}
