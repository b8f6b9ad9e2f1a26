/*
 * Removes the "popup" layer when run. PopupFadeAnimation schedules it through Platform.runLater
 * once its fade reaches time 1.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.Display;

class ClosePopupTask implements Runnable
{
   final PopupFadeAnimation parent;

   ClosePopupTask (PopupFadeAnimation parent)
   {
      this.parent = parent;
   }

   @Override
   public void run ()
   {
      Display.getInstance().removeLayer("popup");
   }
}
