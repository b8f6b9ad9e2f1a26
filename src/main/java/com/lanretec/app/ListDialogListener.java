/*
 * Listener for a list-picking dialog. A "cancel" event reports result 1, and a list event reports
 * result 0 with the element of items at the selected index. The dialog closes when the callback
 * returns true and page is still the screen's dialog. items must line up row for row with the
 * list, and callback is used without a null check, so it must be set.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.DialogCallback;
import com.lanretec.framework.ui.Screen;
import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutListExItem;
import com.lanretec.framework.ui.layout.LayoutListener;

import java.util.Vector;

class ListDialogListener extends LayoutListener
{
   final SellApp screen;
   final DialogCallback callback;
   final LayoutListExItem list;
   final Vector items;
   final LayoutContainerItem page;
   final Screen openedScreen;
   final Object tag;

   ListDialogListener (SellApp screen, LayoutListExItem list, DialogCallback callback, Vector items, LayoutContainerItem page,
      Screen openedScreen, Object tag)
   {
      this.screen = screen;
      this.list = list;
      this.callback = callback;
      this.items = items;
      this.page = page;
      this.openedScreen = openedScreen;
      this.tag = tag;
   }

   @Override
   public boolean onEvent(String item, int eventType)
   {
      switch (eventType)
      {
         case 2:
         {
            if (item.equals("cancel"))
            {
               if (callback.onResult(1, null))
               {
                  // Comparing identities keeps this listener from closing a dialog that has since
                  // replaced page.
                  if (screen.dialog == page)
                  {
                     screen.closeDialog(true);
                  }
               }

               return true;
            }

            break;
         }

         case 4:
         {
            if (item.equals("list"))
            {
               int index = list.getSelectedIndex();
               // A negative index means nothing is selected. The event is still consumed.
               if (index >= 0)
               {
                  if (callback.onResult(0, items.elementAt(index)))
                  {
                     if (screen.dialog == page)
                     {
                        // Passes true only if the current screen and its params are the same
                        // objects, compared by identity, as those recorded when the dialog was
                        // opened.
                        screen.closeDialog(openedScreen == screen.getCurrentScreen() && tag == screen.getScreenParams());
                     }

                     return true;
                  }

                  else
                  {
                     // When the callback rejects the choice, the dialog stays open and the tapped
                     // row is redrawn.
                     list.updateRow(index);
                  }
               }

               return true;
            }

            break;
         }
      }

      // Names that match nothing in event types 2 and 4 break out of the switch and reach the
      // superclass.
      return super.onEvent(item, eventType);
   }
}
