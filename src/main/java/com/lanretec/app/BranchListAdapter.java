/*
 * Supplies rows for the branch picker. Row 0 stands for all branches and row n shows branch n-1,
 * so three branches give a count of 4. The first text is one of two glyph strings, chosen by
 * whether selected holds "all" or that branch's id. One ListItem is overwritten on every call.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.ListAdapter;
import com.lanretec.framework.ui.layout.ListItem;

import java.util.Hashtable;
import java.util.Vector;

class BranchListAdapter implements ListAdapter {
	final SellApp screen;
	final Vector branches;
	final Hashtable selected;
	ListItem row;

	BranchListAdapter(SellApp screen, Vector branches,
			Hashtable selected) {
		this.screen = screen;
		this.branches = branches;
		this.selected = selected;

		row = new ListItem(null, new String[2]);
	}

	@Override
	public int getCount() {
		return branches.size() + 1;
	}

	@Override
	public ListItem getItem(int index) {
		if (index == 0) {
			row.texts[0] = selected.containsKey("all") ? "\uf046" : "\uf096";
			row.texts[1] = "!TXT_DELIVERY_PICKUP_ALL_BRANCHES";
		} else {
			Branch branch = (Branch) branches.elementAt(index - 1);
			row.texts[0] = selected.containsKey(branch
					.getBranchId()) ? "\uf046" : "\uf096";
			row.texts[1] = branch.getAddress();
		}
		return row;
	}
}
