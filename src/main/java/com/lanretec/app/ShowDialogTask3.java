package com.lanretec.app;

import com.lanretec.framework.ui.layout.Display;

class ShowDialogTask3 implements Runnable
{
   final SellApp screen;

   ShowDialogTask3 (SellApp screen)
   {
      this.screen = screen;
   }

   @Override
   public void run ()
   {
      // The shade is disabled before the dialog layer is added. It is then faded to 255 with
      // duration 250.
      Display.getInstance().getRootLayout().setEnabled(false);

      Display.getInstance().addLayer(screen.dialog.getLayoutContainer(), true);
      screen.dialog.setOffset(0);

      Display.getInstance().getRootLayout().fadeTo("dialog", 255, 250L);
   }
}
