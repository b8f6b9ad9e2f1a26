/*
 * A LayoutNode that LayoutContainer.paint treats as a grid of cells. It always reports one column
 * and one row, each cell being the owner's current size. The selected cell is stored as given,
 * with no range check against that grid.
 */
package com.lanretec.framework.ui.layout;

/**
 * A view placed by a layout: its references, its size in permille and its margins (LayoutNode),
 * seen as a grid of one cell the size of the view, and which cell of it has the focus.
 */
public class LayoutEntry extends LayoutNode
{
	int selectedColumn;
	int selectedRow;

	public LayoutEntry(View owner, HorizontalRef horizontal, VerticalRef vertical, int widthPermille, int heightPermille, Rect margins, int flags)
	{
		super(owner, horizontal, vertical, widthPermille, heightPermille, margins, flags);
	}

	public int getColumns() { return 1; }
	public int getRows() { return 1; }
	/**
	 * The cell follows the owner's current size, so it changes whenever the owner is resized or
	 * animated.
	 */
	public int getCellWidth() { return owner.getCurrentWidth(); }
	public int getCellHeight() { return owner.getCurrentHeight(); }

	public int getSelectedColumn() { return selectedColumn; }
	public int getSelectedRow() { return selectedRow; }

	public void setSelectedColumn(int column) { selectedColumn = column; }
	public void setSelectedRow(int row) { selectedRow = row; }
}
