package com.lanretec.framework.ui.layout;

/**
 * The handle the app holds for a view of a layout, joined to its view (View.getLayoutItem).
 */
public class LayoutItem
{
	/**
	 * The alignments of a LayoutSpec by number (see Layout.layoutItem): after, end, start and
	 * before the first reference, centered on it, or between two edges of the two references.
	 */
	public static final String[] UNIT_NAMES = {"after", "end", "start", "before", "center", "start_to_end", "after_to_end", "start_to_before", "after_to_before"};

	protected final View view;

	public LayoutItem(View view)
	{
		this.view = view;
		view.layoutItem = this;
	}
}
