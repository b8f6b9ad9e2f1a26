/*
 * Interpolator for a note's fade. At time 1 it removes the "note" layer and clears screen.note,
 * but only if this note is still current. It then runs onDone, which runs even when the note was
 * already replaced.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.Display;
import com.lanretec.framework.ui.layout.Interpolator;
import com.lanretec.framework.ui.layout.LayoutContainerItem;

class NoteFadeAnimation implements Interpolator
{
   final LayoutContainerItem note;
   final Runnable onDone;

   final SellApp screen;

   NoteFadeAnimation (SellApp screen, LayoutContainerItem note, Runnable onDone)
   {
      this.screen = screen;
      this.note = note;
      this.onDone = onDone;
   }

   @Override
   public float interpolate(float time)
   {
      if (time == 1f)
      {
         if (screen.note == note)
         {
            Display.getInstance().removeLayer("note");
            screen.note = null;
         }

         if (onDone != null)
         {
            onDone.run();
         }
      }

      // hold for the first 70%, then ease in cubically
      if (time < 0.7f)
      {
         return 0;
      }

      else
      {
         // Example: time 0.85 maps to (0.85-0.7)/0.3 = 0.5, which returns 0.125. Time 1 returns 1.
         time = (time - 0.7f) / 0.3f;

         return time * (time * time);
      }
   }
}
