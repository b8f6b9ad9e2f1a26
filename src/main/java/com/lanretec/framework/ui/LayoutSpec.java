/*
 * An immutable record of four values that views return in arrays from getLayoutSpecs; the code
 * reading them gives kind and count their meaning.
 */
package com.lanretec.framework.ui;

/**
 * One entry of the layout specs a view gives for its screen (BaseView.getLayoutSpecs): a kind,
 * a count, and two optional values.
 */
public class LayoutSpec {
	public final int kind;
	public final int count;
	public final Object first;
	public final Object second;

	public LayoutSpec(int kind, int count, Object first, Object second) {
		this.kind = kind;
		this.count = count;
		this.first = first;
		this.second = second;
	}
}
