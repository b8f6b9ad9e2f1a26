package com.lanretec.app;

import com.lanretec.framework.ui.layout.ListAdapter;
import com.lanretec.framework.ui.layout.ListItem;

import java.util.Vector;

/**
 * Serves the stored ListItem objects as they are. A row index outside 0 to size-1 makes elementAt
 * throw.
 */
class ListModel implements ListAdapter
{
   final Vector rows;

   final SellApp screen;

   ListModel (SellApp screen, Vector rows)
   {
      this.screen = screen;
      this.rows = rows;
   }

   @Override
   public int getCount()
   {
      return rows.size();
   }

   @Override
   public ListItem getItem(int row)
   {
      return (ListItem) rows.elementAt(row);
   }
}
