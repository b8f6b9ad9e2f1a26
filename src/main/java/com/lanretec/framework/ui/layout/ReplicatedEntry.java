/*
 * Places one view in every cell of a grid. Columns, rows and pixel cell sizes are public fields
 * that the getters return unchanged, overriding LayoutEntry's versions.
 */
package com.lanretec.framework.ui.layout;

/**
 * An entry whose view is drawn in every cell of a grid of columns by rows. Cell sizes are in
 * pixels, or in permille (relativeCellWidth, relativeCellHeight) that the layout turns into pixels.
 */
public class ReplicatedEntry extends LayoutEntry
{
	public int columns;
	public int rows;
	public int cellWidth;
	public int cellHeight;
	/**
	 * Sizes in permille, which the layout turns into cellWidth and cellHeight.
	 */
	public int relativeCellWidth;
	public int relativeCellHeight;

	public ReplicatedEntry(View owner, HorizontalRef horizontal, VerticalRef vertical, int widthPermille, int heightPermille, Rect margins, int flags)
	{
		super(owner, horizontal, vertical, widthPermille, heightPermille, margins, flags);
	}

	@Override
	public int getColumns() { return columns; }
	@Override
	public int getRows() { return rows; }
	@Override
	public int getCellWidth() { return cellWidth; }
	@Override
	public int getCellHeight() { return cellHeight; }
}
