/*
 * One Display, the latest constructed, is current; its root container plus a Vector of named
 * layers form the top layouts, root first. repaint and requestFrame schedule frameTask. Each frame
 * in onUpdateFinished lays the tops out, paints the accumulated dirty rectangle into the
 * off-screen screen image and asks the window's panel to repaint that part. Input goes the other
 * way, from the topmost visible, enabled layer down to the root. Colours pass through a palette
 * keyed by ARGB, and the status bar is drawn over everything in each painted area.
 */
package com.lanretec.framework.ui.layout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import com.lanretec.framework.os.impl.Logger;
import com.lanretec.framework.util.DelayedTask;
import com.lanretec.framework.util.TickListener;

/**
 * The screen: a phone-sized image that the root layout and the layers shown over it (such as
 * "note", "popup", "dialog", "wait") are painted into, shown in a window unless
 * java.awt.headless is true. Frames run on the UI thread (the AWT event thread): each lays out,
 * updates and renders the top layouts, then paints the dirty area. Mouse presses, drags and
 * releases in the window are touches; keys are keys.
 */
public class Display implements TickListener
{
	/**
	 * Set by every constructor, so the last Display created is the current one.
	 */
	public static Display current;
	public static int screenWidth = 480;
	public static int screenHeight = 800;
	/**
	 * The top 24 rows across the full width, computed once from the starting screenWidth of 480.
	 */
	public static Rect statusBarArea = Rect.fromBounds(0, 0, screenWidth, 24);

	/**
	 * The time between frames, in ms.
	 */
	public static long frameInterval = 20L;

	/**
	 * Touch types: a press, a release, and a move while pressed (a drag).
	 */
	public static final int TOUCH_PRESS = 0;
	public static final int TOUCH_RELEASE = 1;
	public static final int TOUCH_DRAG = 65541;

	/**
	 * Theme colours: an ARGB colour used as key is painted in the RGB set for it.
	 */
	private static final Hashtable palette = new Hashtable();
	static int statusBarColor = 0xFF000000;
	static int navigationBarColor = 0xFF000000;
	/**
	 * The window's panel, shared by all displays; it is null while headless or before open.
	 */
	private static DisplayPanel surface;

	/**
	 * The off-screen frame buffer, sized from screenWidth and screenHeight when the Display is
	 * made; later changes to those fields do not resize it.
	 */
	final BufferedImage screen = new BufferedImage(screenWidth, screenHeight, BufferedImage.TYPE_INT_RGB);
	/**
	 * Bit 1: running, so layouts update and render; cleared while the window is iconified.
	 */
	int stateFlags = 1;
	private final LayoutContainer root = new LayoutContainer();
	/**
	 * Named layers, bottom first; the last element is drawn on top and gets input first.
	 */
	private final Vector layers = new Vector();
	/**
	 * The layers added while the root was disabled; removing the last of them enables the root
	 * again.
	 */
	private final Vector rootDisablingLayers = new Vector();
	/**
	 * The union of the areas waiting to be painted; it is emptied at the start of each paint.
	 */
	private final Rect dirty = new Rect();
	/** Set while captureArea paints. */
	static boolean capturing;
	private final DelayedTask frameTask = new DelayedTask(this);
	/**
	 * True during onUpdateFinished: repaint then only grows dirty, and requestFrame sets
	 * frameAgain instead of scheduling.
	 */
	private boolean inFrame;
	/**
	 * Set when a frame is requested during a frame, so the next one follows with no delay.
	 */
	private boolean frameAgain;

	/**
	 * Makes this the current display, with an empty root layout the size of the screen.
	 */
	public Display()
	{
		current = this;
		root.display = this;
		// The root is sized to the whole screen, status bar area included.
		root.onSizeChanged(screenWidth, screenHeight);
	}

	/**
	 * Creates the display and, unless headless, its window; closing the window ends the program.
	 * Call it on the UI thread.
	 */
	public static Display open()
	{
		Display display = new Display();
		// When headless, only the Display is made and getSurface stays null, but frames still
		// paint into screen.
		if(!GraphicsEnvironment.isHeadless())
		{
			JFrame frame = new JFrame();
			surface = new DisplayPanel(display);
			DisplayMouse mouse = new DisplayMouse(display);
			surface.addMouseListener(mouse);
			surface.addMouseMotionListener(mouse);
			surface.addKeyListener(new DisplayKeys(display));
			// The panel takes focus so that its key listener receives keys.
			surface.setFocusable(true);
			frame.addWindowStateListener(surface);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setResizable(false);
			frame.getContentPane().add(surface);
			frame.pack();
			frame.setVisible(true);
			surface.requestFocusInWindow();
		}
		return display;
	}

	public static Display getInstance()
	{
		return current;
	}

	/**
	 * The window's component showing the screen, in screen coordinates; null without a window.
	 */
	public static Component getSurface()
	{
		return surface;
	}

	public static int round(float value)
	{
		return Math.round(value);
	}

	public static boolean isDragEvent(int type)
	{
		return type == TOUCH_DRAG;
	}

	/**
	 * Sets the RGB in which the ARGB colour key is painted, and repaints the screen.
	 */
	public static void setColor(int key, int rgb)
	{
		// Keys are full ARGB values, so 0x80FF0000 and 0xFFFF0000 are separate entries.
		palette.put(new Integer(key), new Integer(rgb));
		if(current != null)
			current.repaint(Rect.fromBounds(0, 0, screenWidth, screenHeight));
	}

	/**
	 * The colours (RGB; alpha is ignored) of the status bar at the top of the screen and of the
	 * navigation bar under it.
	 */
	public static void setBarColors(int statusBar, int navigationBar)
	{
		statusBarColor = statusBar;
		navigationBarColor = navigationBar;
		if(current != null)
			current.repaint(statusBarArea.copy());
		if(surface != null)
			surface.repaint();
	}

	/**
	 * The colour to paint for an ARGB colour, after the palette.
	 */
	public static Color getColor(int argb)
	{
		Integer rgb = (Integer)palette.get(new Integer(argb));
		// Alpha comes from the requested colour and RGB from the palette: with 0x00FF00 set for
		// 0x80FF0000, getColor(0x80FF0000) gives 0x8000FF00. A colour with no entry is used as it
		// is, alpha included.
		return new Color(rgb != null ? (argb & 0xFF000000) | (rgb.intValue() & 0xFFFFFF) : argb, true);
	}

	public static void fillColor(Graphics2D g, int argb, int x, int y, int width, int height)
	{
		g.setColor(getColor(argb));
		g.fillRect(x, y, width, height);
	}

	public int getStateFlags()
	{
		return stateFlags;
	}

	/**
	 * The layout under the layers. Its enabled state lets touches and keys reach it; it fades
	 * and animates the layers (LayoutContainer.fadeTo, animate).
	 */
	public LayoutContainer getRootLayout()
	{
		return root;
	}

	/**
	 * Shows the layout over the others, as the layer of its name (replacing a layer of that
	 * name), sized to the screen and entering with its transition if it has one. A layer added
	 * while the root is disabled enables the root again when it is the last such layer removed.
	 */
	public void addLayer(LayoutContainer layer, boolean visible)
	{
		// Removing by name first makes a second layer with the same name replace the first rather
		// than stack on it.
		removeLayer(layer.name);
		layer.display = this;
		layer.setVisible(visible);
		layers.addElement(layer);
		// Example: with the root disabled, layers A and B are added; removing A leaves the root
		// disabled, and removing B enables it.
		if(!root.isEnabled())
			rootDisablingLayers.addElement(layer);
		layer.onSizeChanged(screenWidth, screenHeight);
		layer.invalidateRegion(true);
		if(layer.transition != null)
			layer.transition.start(true);
		requestFrame();
	}

	public void removeLayer(String name)
	{
		LayoutContainer layer = getLayer(name);
		if(layer == null)
			return;
		layers.removeElement(layer);
		// The vacated bounds are marked dirty before the layer is stopped and detached, so the
		// next frame paints what was under it.
		repaint(layer.getBounds());
		layer.onStop();
		layer.display = null;
		// Only a layer recorded as disabling can enable the root, and only when it was the last
		// such layer.
		if(rootDisablingLayers.removeElement(layer) && rootDisablingLayers.isEmpty())
			root.setEnabled(true);
	}

	public boolean hasLayer(String name)
	{
		return getLayer(name) != null;
	}

	LayoutContainer getLayer(String name)
	{
		// The search runs from the top; a null name never matches, so layers named null cannot be
		// found or removed by name, and several of them can coexist.
		for(int i = layers.size() - 1; i >= 0; i--)
		{
			LayoutContainer layer = (LayoutContainer)layers.elementAt(i);
			if(name != null && name.equals(layer.name))
				return layer;
		}
		return null;
	}

	/**
	 * Marks the area of the screen as dirty; the next frame paints it.
	 */
	public void repaint(Rect area)
	{
		dirty.union(area);
		// Outside a frame the task is scheduled at once; inside one, nothing is scheduled and the
		// area waits in dirty.
		if(!inFrame)
			frameTask.schedule(0L);
	}

	/**
	 * Asks for a frame as soon as possible.
	 */
	public void requestFrame()
	{
		if(inFrame)
			frameAgain = true;
		else
			frameTask.schedule(0L);
	}

	/**
	 * A view of a top layout started or stopped animating: the next frame takes it in.
	 */
	public void onChildStateChanged(View view, boolean animating)
	{
		requestFrame();
	}

	/**
	 * Logs the layout and its entries, one a line, nested layouts indented.
	 */
	public void dumpTree(Layout layout, String indent)
	{
		Logger.getInstance().log("FW_UI", indent + layout);
		for(int i = 0; i < layout.getItemCount(); i++)
		{
			View item = layout.getItem(i);
			if(item instanceof Layout)
				dumpTree((Layout)item, indent + "  ");
			else
				Logger.getInstance().log("FW_UI", indent + "  " + item);
		}
	}

	/**
	 * Paints what is pending, then writes the area of the screen to the stream as PNG and closes
	 * the stream.
	 */
	public void captureArea(int x, int y, int width, int height, OutputStream out)
	{
		// The area is painted afresh without the caret of the edit being edited, which is no content.
		Rect area = new Rect(x, y, x + width, y + height);
		// The frame runs synchronously, so screen holds fresh pixels before encoding; capturing is
		// true only during that frame.
		capturing = true;
		repaint(area);
		onUpdateFinished(null);
		capturing = false;
		try
		{
			// The area must lie within the screen image for getSubimage.
			ImageIO.write(screen.getSubimage(x, y, width, height), "png", out);
			out.close();
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			// Repainting the area again, even after a failure, lets the next frame paint back
			// whatever the capture left out.
			repaint(area);
		}
	}

	/**
	 * One frame: lays out the top layouts that asked for it, updates and renders them while
	 * running, and paints the dirty area; another frame follows while any of them needs one.
	 */
	public void onUpdateFinished(Object arg)
	{
		inFrame = true;
		frameAgain = false;
		// The tops are taken once, so a layer added during the frame waits for the next one, which
		// its requestFrame call brings.
		Layout[] tops = topLayouts();
		long until = 0L;
		for(int i = 0; i < tops.length; i++)
		{
			// Only tops that report needsLayout are sized again, and always to the full screen.
			if(tops[i].needsLayout())
				tops[i].onSizeChanged(screenWidth, screenHeight);
			// Invisible tops never keep frames going; until stays 0 only when no visible top
			// reports a nonzero next update or paint time.
			if(tops[i].isVisible())
				until = Math.max(until, Math.max(tops[i].nextUpdateTime(), tops[i].nextPaintTime()));
		}
		paintDirty(tops);
		inFrame = false;
		// Example: with an animation pending, the next frame comes frameInterval (20 ms) later,
		// and a request made during the frame gets one after 0 ms; otherwise frames stop until the
		// next repaint or requestFrame.
		if(until != 0L || frameAgain)
			frameTask.schedule(frameAgain ? 0L : frameInterval);
	}

	/**
	 * The root, then the layers from bottom to top.
	 */
	Layout[] topLayouts()
	{
		Layout[] tops = new Layout[layers.size() + 1];
		tops[0] = root;
		for(int i = 0; i < layers.size(); i++)
			tops[i + 1] = (Layout)layers.elementAt(i);
		return tops;
	}

	private void paintDirty(Layout[] tops)
	{
		if(dirty.isEmpty())
			return;
		// The area is copied and dirty is cleared before painting, so repaints raised while
		// painting are kept for a later frame.
		Rect area = dirty.copy();
		dirty.clear();
		Graphics2D g = screen.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		// All painting is clipped to the dirty area, which is first filled black so that parts no
		// layout covers lose their old pixels.
		g.clipRect(area.left, area.top, area.width(), area.height());
		g.setColor(Color.BLACK);
		g.fillRect(area.left, area.top, area.width(), area.height());
		for(int i = 0; i < tops.length; i++)
			tops[i].paintView(g);
		// The status bar is drawn after all layouts, so it always covers them; masking off alpha
		// gives an opaque colour.
		g.setColor(new Color(statusBarColor & 0xFFFFFF));
		g.fillRect(statusBarArea.left, statusBarArea.top, statusBarArea.width(), statusBarArea.height());
		g.dispose();
		// Only the painted part of the panel is asked to repaint.
		if(surface != null)
			surface.repaint(area.left, area.top, area.width(), area.height());
	}

	/**
	 * Gives the touch to the layers from the top, then to the root if it is enabled, until one
	 * takes it.
	 */
	void dispatchTouch(int type, int x, int y, int startX, int startY)
	{
		Layout[] tops = topLayouts();
		for(int i = tops.length - 1; i >= 0; i--)
		{
			// Invisible or disabled tops are skipped, so a disabled root never gets touches while
			// the layers above it still do.
			if(tops[i].isVisible() && tops[i].isEnabled() && tops[i].handleTouch(type, x, y, startX, startY))
				return;
		}
	}

	/**
	 * Gives the key (type 1 pressed, 2 released) like a touch.
	 */
	void dispatchKey(int type, int code)
	{
		Layout[] tops = topLayouts();
		for(int i = tops.length - 1; i >= 0; i--)
		{
			if(tops[i].isVisible() && tops[i].isEnabled() && tops[i].handleKey(type, code))
				return;
		}
	}
}
