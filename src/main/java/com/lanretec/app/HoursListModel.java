/*
 * List adapter for the opening-hours list. Rows 0 to size-1 render entries of the shared Vector of
 * OpeningHours. One extra trailing row is the add entry, tagged "add_hours". The same two ListItem
 * objects are reused on every call, so each getItem overwrites the text or icon of the row it
 * returned before.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.LayoutContainerItem;
import com.lanretec.framework.ui.layout.ListAdapter;
import com.lanretec.framework.ui.layout.ListItem;
import com.lanretec.framework.util.StringUtil;

import java.util.Vector;

class HoursListModel implements ListAdapter
{
   final Vector items;
   final LayoutContainerItem container;

   final SellApp screen;

   ListItem entryRow;
   ListItem footer;

   HoursListModel (SellApp screen, Vector items, LayoutContainerItem container)
   {
      this.screen = screen;
      this.items = items;
      this.container = container;
      entryRow = new ListItem(null, new String[1]);
      footer = new ListItem(null, null, new String[1], "add_hours");
   }

   // one row per entry plus the trailing "add" row
   @Override
   public int getCount()
   {
      return items.size() + 1;
   }

   @Override
   public ListItem getItem(int row)
   {
      if (row < items.size())
      {
         OpeningHours hours = (OpeningHours) items.elementAt(row);

         int fromDow = hours.getFromDow();
         int toDow = hours.getToDow();
         int fromHour = hours.getFromHour();
         int fromMin = hours.getFromMin();
         int toHour = hours.getToHour();
         int toMin = hours.getToMin();

         // The single-day format is chosen when both days match. Arguments always go in the order
         // start day name, end day name, start hour, start minute, end hour, end minute, with days
         // indexing screen.dayNames.
         entryRow.texts[0] = StringUtil.format(fromDow == toDow ? "!TXT_OPENINGHOURS_SINGLEDAY" : "!TXT_OPENINGHOURS_MULTIDAY",
            new Object[] {screen.dayNames[fromDow], screen.dayNames[toDow], new Integer(fromHour), new Integer(fromMin), new Integer(toHour),
               new Integer(toMin)});

         return entryRow;
      }

      else
      {
         // The icon is cleared while the editor container's alpha is above 0 and restored once it
         // is back at 0. RefreshHoursTask redraws this row after each fade.
         footer.icons[0] = container.getAlpha() > 0 ? null : "\uf067";

         return footer;
      }
   }
}
