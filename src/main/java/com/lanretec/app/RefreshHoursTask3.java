package com.lanretec.app;

/**
 * Redraws the add row at index hours.size(). Its icon depends on container alpha.
 */
class RefreshHoursTask3 implements Runnable
{
   final HoursDialogListener listener;

   RefreshHoursTask3 (HoursDialogListener listener)
   {
      this.listener = listener;
   }

   @Override
   public void run ()
   {
      listener.hoursList.updateRow(listener.hours.size());
   }
}
