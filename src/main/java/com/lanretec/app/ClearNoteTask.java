/*
 * Removes the "note" layer and clears screen.note when run, but only if the note it was built for
 * is still the screen's current note.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.Display;
import com.lanretec.framework.ui.layout.LayoutContainerItem;

class ClearNoteTask implements Runnable
{
   final LayoutContainerItem note;

   final SellApp screen;

   ClearNoteTask (SellApp screen, LayoutContainerItem note)
   {
      this.screen = screen;
      this.note = note;
   }

   @Override
   public void run ()
   {
      if (screen.note == note)
      {
         Display.getInstance().removeLayer("note");
         screen.note = null;
      }
   }
}
