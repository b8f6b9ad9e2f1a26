/*
 * Shows the shared dialog. It disables the root layout, adds the dialog's container as a layer at
 * alpha 0 and fades it to 255 over 250 ms.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.Display;

class FlyerDismissTask
    implements Runnable
{

    FlyerDismissTask(SellApp sellapp)
    {
        owner = sellapp;
    }

    @Override
    public void run()
    {
        Display.getInstance().getRootLayout().setEnabled(false);
        Display.getInstance().addLayer(owner.dialog.getLayoutContainer(), true);
        owner.dialog.setAlpha(0);
        Display.getInstance().getRootLayout().fadeTo("dialog", 255, 250L);
    }

    final SellApp owner;
}
