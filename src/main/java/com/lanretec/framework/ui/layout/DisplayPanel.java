/*
 * Paints the Display's screen image and, below it, a bar NAVIGATION_BAR_HEIGHT pixels high in the
 * navigation bar colour. It also listens to window state changes, clearing bit 1 of
 * display.stateFlags while the window is iconified and setting it again on restore.
 */
package com.lanretec.framework.ui.layout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

import javax.swing.JComponent;

/**
 * The window's view of the Display: the screen image, and the navigation bar under it. While
 * the window is iconified the display is not running.
 */
class DisplayPanel extends JComponent implements WindowStateListener
{
	/**
	 * The height of the navigation bar, in pixels.
	 */
	static final int NAVIGATION_BAR_HEIGHT = 48;

	final Display display;

	DisplayPanel(Display display)
	{
		this.display = display;
	}

	@Override
	public Dimension getPreferredSize()
	{
		// The component is the screen height plus the bar; for example, a 480 pixel screen gives a
		// preferred height of 528.
		return new Dimension(Display.screenWidth, Display.screenHeight + NAVIGATION_BAR_HEIGHT);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		g.drawImage(display.screen, 0, 0, null);
		// Only the RGB bits are kept, so the bar is always painted opaque whatever alpha
		// navigationBarColor holds.
		g.setColor(new Color(Display.navigationBarColor & 0xFFFFFF));
		g.fillRect(0, Display.screenHeight, Display.screenWidth, NAVIGATION_BAR_HEIGHT);
	}

	public void windowStateChanged(WindowEvent event)
	{
		if((event.getNewState() & Frame.ICONIFIED) != 0)
		{
			// Any state that includes ICONIFIED clears the running bit.
			display.stateFlags &= ~1;
		}
		else
		{
			display.stateFlags |= 1;
			// A frame is requested on restore so the screen image is drawn again at once, without
			// waiting for other input.
			display.requestFrame();
		}
	}
}
