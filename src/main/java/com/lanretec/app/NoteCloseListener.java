/*
 * Handles the "close_note" event of a note. If that note is still screen.note, it calls
 * showCurrentNote and then the optional onClose. The event is consumed even for a note that is no
 * longer current, and other events go to the superclass.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutListener;

class NoteCloseListener extends LayoutListener
{
   final LayoutContainerItem note;
   final Runnable onClose;

   final SellApp screen;

   NoteCloseListener (SellApp screen, LayoutContainerItem note, Runnable onClose)
   {
      this.screen = screen;
      this.note = note;
      this.onClose = onClose;
   }

   @Override
   public boolean onEvent(String itemName, int eventType)
   {
      if (eventType == 2 && itemName.equals("close_note"))
      {
         if (screen.note == note)
         {
            screen.showCurrentNote();

            if (onClose != null)
            {
               onClose.run();
            }
         }

         return true;
      }

      return super.onEvent(itemName, eventType);
   }
}
