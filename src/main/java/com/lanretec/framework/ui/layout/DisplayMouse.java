/*
 * Turns AWT mouse presses, drags and releases into Display.dispatchTouch calls. pressX and pressY
 * keep the press point, and every later drag and release of the same gesture carries that point as
 * the touch's start.
 */
package com.lanretec.framework.ui.layout;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Turns the mouse in the window into touches: press, drag (with the press point as start) and
 * release.
 */
class DisplayMouse extends MouseAdapter
{
	final Display display;
	private int pressX;
	private int pressY;

	DisplayMouse(Display display)
	{
		this.display = display;
	}

	@Override
	public void mousePressed(MouseEvent event)
	{
		pressX = event.getX();
		pressY = event.getY();
		// A click moves keyboard focus to the component, so the key events that follow go to it.
		event.getComponent().requestFocusInWindow();
		display.dispatchTouch(Display.TOUCH_PRESS, pressX, pressY, pressX, pressY);
	}

	@Override
	public void mouseDragged(MouseEvent event)
	{
		display.dispatchTouch(Display.TOUCH_DRAG, event.getX(), event.getY(), pressX, pressY);
	}

	@Override
	public void mouseReleased(MouseEvent event)
	{
		display.dispatchTouch(Display.TOUCH_RELEASE, event.getX(), event.getY(), pressX, pressY);
	}
}
