/*
 * Turns AWT key events on the window into Display.dispatchKey calls: a press goes out as type 1
 * and a release as type 2. Both carry the code that code(event) derives from the key.
 */
package com.lanretec.framework.ui.layout;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Gives the keyboard to the Display: arrows as -7 (left), -6 (right), -3 (up) and -4 (down),
 * other keys as their character, or 0 when they have none (a key code would read as a character).
 * Escape is left to the window: it is the back key, which ends a field's editing first.
 */
class DisplayKeys extends KeyAdapter
{
	final Display display;

	DisplayKeys(Display display)
	{
		this.display = display;
	}

	@Override
	public void keyPressed(KeyEvent event)
	{
		// Only the press of Escape is dropped; its release still reaches dispatchKey with whatever
		// code(event) gives for it.
		if(event.getKeyCode() == KeyEvent.VK_ESCAPE)
			return;
		display.dispatchKey(1, code(event));
	}

	@Override
	public void keyReleased(KeyEvent event)
	{
		display.dispatchKey(2, code(event));
	}

	private static int code(KeyEvent event)
	{
		switch(event.getKeyCode())
		{
			case KeyEvent.VK_LEFT: return -7;
			case KeyEvent.VK_RIGHT: return -6;
			case KeyEvent.VK_UP: return -3;
			case KeyEvent.VK_DOWN: return -4;
			// A key with no character, such as a function key, is sent as 0, so a handler cannot
			// tell such keys apart.
			default: return event.getKeyChar() != KeyEvent.CHAR_UNDEFINED ? event.getKeyChar() : 0;
		}
	}
}
