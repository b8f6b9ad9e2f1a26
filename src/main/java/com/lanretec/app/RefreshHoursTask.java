/*
 * Redraws the trailing add row, at index hours.size(), so its icon follows the editor container's
 * current alpha.
 */
package com.lanretec.app;

class RefreshHoursTask implements Runnable
{
   final HoursDialogListener listener;

   RefreshHoursTask (HoursDialogListener listener)
   {
      this.listener = listener;
   }

   @Override
   public void run ()
   {
      listener.hoursList.updateRow(listener.hours.size());
   }
}
