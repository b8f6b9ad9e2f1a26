/*
 * Handles events for an opening-hours dialog. The positive and negative buttons report result 0 or
 * 1 to the optional callback and close the dialog when the callback accepts. Add, save, cancel and
 * delete actions edit the shared hours Vector of OpeningHours that hoursList shows. An editor
 * container, pageContainer, is animated to 255 to add a row and back to 0 on save or cancel. Each
 * of these animations carries a RefreshHoursTask, which redraws the trailing add row so its icon
 * follows the editor's alpha. Other event types and unmatched names go to the superclass.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.DialogCallback;
import com.lanretec.framework.ui.layout.IntValueAnimation;
import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.LayoutListExItem;
import com.lanretec.framework.ui.layout.LayoutListener;
import com.lanretec.framework.ui.layout.LayoutRollerItem;

import java.util.Vector;

class HoursDialogListener extends LayoutListener
{
   final String positiveAction;
   final String negativeAction;
   final DialogCallback callback;
   final Vector hours;

   final LayoutContainerItem page;
   final LayoutContainerItem pageContainer;
   final LayoutListExItem hoursList;
   final LayoutRollerItem fromDay;
   final LayoutRollerItem toDay;
   final LayoutRollerItem fromTime;
   final LayoutRollerItem toTime;

   final SellApp screen;

   HoursDialogListener (SellApp screen, String positiveAction, String negativeAction, DialogCallback callback, LayoutContainerItem page,
      LayoutListExItem hoursList, Vector hours, LayoutRollerItem fromDay, LayoutRollerItem toDay, LayoutRollerItem fromTime,
      LayoutRollerItem toTime, LayoutContainerItem pageContainer)
   {
      this.screen = screen;
      this.positiveAction = positiveAction;
      this.negativeAction = negativeAction;
      this.callback = callback;
      this.page = page;
      this.hoursList = hoursList;
      this.hours = hours;
      this.fromDay = fromDay;
      this.toDay = toDay;
      this.fromTime = fromTime;
      this.toTime = toTime;
      this.pageContainer = pageContainer;
   }

   @Override
   public boolean onEvent(String itemName, int mode)
   {
      switch (mode)
      {
         case 2:
         {
            // && binds tighter than ||, so "negative" also takes this result-0 branch when
            // negativeAction is null. For example, with positiveAction set and negativeAction
            // null, both buttons report 0.
            if (positiveAction != null && itemName.equals("positive") || negativeAction == null && itemName.equals("negative"))
            {
               // A null callback counts as accepting. The close is skipped if another dialog has
               // replaced page in the meantime.
               if (callback == null || callback.onResult(0, null))
               {
                  if (screen.dialog == page)
                  {
                     screen.closeDialog(true);
                  }
               }

               // The event is consumed even when the callback returns false, and the dialog then
               // stays open.
               return true;
            }

            else if (negativeAction != null && itemName.equals("negative"))
            {
               if (callback == null || callback.onResult(1, null))
               {
                  if (screen.dialog == page)
                  {
                     screen.closeDialog(true);
                  }
               }

               return true;
            }

            else if (itemName.equals("del_hours"))
            {
               int index = hoursList.getSelectedIndex();
               // The trailing add row has index hours.size(), so selecting it and deleting removes
               // nothing.
               if (index < hours.size())
               {
                  hours.removeElementAt(index);
                  hoursList.refresh();
               }

               return true;
            }

            else if (itemName.equals("add_hours"))
            {
               // Resets the editor so a new entry starts from the first day on both rollers.
               fromDay.setSelectedIndex(0, false);
               toDay.setSelectedIndex(0, false);
               // 48 quarter hours, i.e. 12:00
               fromTime.setSelectedIndex(48, false);
               toTime.setSelectedIndex(48, false);

               // Starts the animation of the editor toward 255 with a RefreshHoursTask attached,
               // so the add row is redrawn once it ends.
               pageContainer.startAnimation(new IntValueAnimation(System.currentTimeMillis(), 250L, 255, null, new RefreshHoursTask(this)));

               // Redraws the add row at index hours.size() and scrolls it into view right away,
               // before the animation finishes.
               hoursList.updateRow(hours.size());
               hoursList.showItem(hours.size());

               return true;
            }

            // The editor's buttons take taps only while it shows; hidden, it is only transparent.
            else if (itemName.equals("save_hours") && pageContainer.getAlpha() > 0)
            {
               int fromDow = fromDay.getSelectedIndex();
               int toDow = toDay.getSelectedIndex();
               // time rollers count in quarter hours
               int fromHour = fromTime.getSelectedIndex() / 4;
               // Example: roller index 49 gives hour 49/4 = 12 and minute 49%4*15 = 15, which is
               // 12:15. Index 95 gives 23:45.
               int fromMin = fromTime.getSelectedIndex() % 4 * 15;
               int toHour = toTime.getSelectedIndex() / 4;
               int toMin = toTime.getSelectedIndex() % 4 * 15;

               // The constructor takes both days, then both hours, then both minutes. It does not
               // take from-hour and from-minute as a pair.
               OpeningHours openingHours = new OpeningHours(screen.dataManager, fromDow, toDow, fromHour, toHour, fromMin, toMin);

               // The entry is appended as is, with no check for duplicates or for a start day or
               // time after the end.
               hours.addElement(openingHours);

               hoursList.refresh();

               // Fades the editor back to 0. RefreshHoursTask then redraws the add row, which
               // shows its icon again once alpha is 0.
               pageContainer.startAnimation(new IntValueAnimation(System.currentTimeMillis(), 250L, 0, null, new RefreshHoursTask(this)));

               return true;
            }

            else if (itemName.equals("cancel_hours") && pageContainer.getAlpha() > 0)
            {
               // Cancel discards the roller values and only fades the editor out.
               pageContainer.startAnimation(new IntValueAnimation(System.currentTimeMillis(), 250L, 0, null, new RefreshHoursTask(this)));

               return true;
            }
         }
      }

      // Unmatched names in event type 2 leave the switch and end up here too.
      return super.onEvent(itemName, mode);
   }
}
