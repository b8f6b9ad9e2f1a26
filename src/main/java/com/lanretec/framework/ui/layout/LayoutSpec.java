package com.lanretec.framework.ui.layout;

import com.lanretec.framework.util.StringUtil;

/*
	* Helper structure for layout items
	*/
public class LayoutSpec
{
	int unit;
	int amount;
	int flags;

	LayoutSpec(int unit, int amount, int flags)
	{
		this.unit = unit;
		this.amount = amount;
		this.flags = flags;
	}

	@Override
	public String toString()
	{
		// unit must be a valid index into LayoutItem.UNIT_NAMES, or toString throws.
		return StringUtil.format("{0} {1} {2}", new Object[] {LayoutItem.UNIT_NAMES[this.unit], new Integer(this.amount), new Integer(this.flags)});
	}
}
