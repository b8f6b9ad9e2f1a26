/*
 * Cubic ease-in interpolator for the popup. At time 1 it schedules ClosePopupTask through
 * Platform.runLater rather than removing the layer inside interpolate. Example: time 0.5 returns
 * 0.125.
 */
package com.lanretec.app;

import com.lanretec.framework.os.impl.Platform;
import com.lanretec.framework.ui.layout.Interpolator;

class PopupFadeAnimation implements Interpolator
{
   final SellApp screen;

   PopupFadeAnimation (SellApp screen)
   {
      this.screen = screen;
   }

   @Override
   public float interpolate(float time)
   {
      if (time == 1f)
      {
         Platform.runLater(new ClosePopupTask(this));
      }

      return time * time * time;
   }
}
