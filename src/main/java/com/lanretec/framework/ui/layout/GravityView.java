/*
 * Adds two public bit fields to View, gravity and options, which subclasses read to align their
 * content.
 */
package com.lanretec.framework.ui.layout;

/**
 * A view that aligns its content: gravity bit 1 to the left, bit 2 to the right (swapped by a
 * mirrored layout unless options has bit 0x2000).
 */
public abstract class GravityView extends View
{
	public int gravity;
	public int options;
}
