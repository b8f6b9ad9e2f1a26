/*
 * Shows screen.dialog the same way ShowDialogTask does, then places item at (x, y). The position
 * is pulled back so the item's right and bottom edges stay within the dialog.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.Display;
import com.lanretec.framework.ui.layout.LayoutContainerItem;

class PositionDialogTask implements Runnable
{
   final int x;
   final int y;
   final LayoutContainerItem item;

   final SellApp screen;

   PositionDialogTask (SellApp screen, int x, int y, LayoutContainerItem item)
   {
      this.screen = screen;
      this.x = x;
      this.y = y;
      this.item = item;
   }

   @Override
   public void run ()
   {
      Display.getInstance().getRootLayout().setEnabled(false);

      Display.getInstance().addLayer(screen.dialog.getLayoutContainer(), true);
      screen.dialog.setOffset(0);

      Display.getInstance().getRootLayout().fadeTo("dialog", 255, 250L);

      int newX = x;
      int newY = y;

      // keep the item inside the dialog
      if (newX + item.getWidth() > screen.dialog.getWidth())
      {
         newX = screen.dialog.getWidth() - item.getWidth();
      }

      if (newY + item.getHeight() > screen.dialog.getHeight())
      {
         newY = screen.dialog.getHeight() - item.getHeight();
      }

      item.setPosition(newX, newY);
   }
}
