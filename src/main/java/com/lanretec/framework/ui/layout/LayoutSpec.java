package com.lanretec.framework.ui.layout;

import com.lanretec.framework.util.StringUtil;

/*
	* Helper structure for layout items
	*/
public class LayoutSpec
{
	int alignment;
	int firstRef;
	int secondRef;

	LayoutSpec(int alignment, int firstRef, int secondRef)
	{
		this.alignment = alignment;
		this.firstRef = firstRef;
		this.secondRef = secondRef;
	}

	@Override
	public String toString()
	{
		// alignment must be a valid index into LayoutItem.ALIGNMENT_NAMES, or toString throws.
		return StringUtil.format("{0} {1} {2}", new Object[] {LayoutItem.ALIGNMENT_NAMES[this.alignment], new Integer(this.firstRef), new Integer(this.secondRef)});
	}
}
