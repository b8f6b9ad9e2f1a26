/*
 * The base of all items. Each item is bound to one View: configure reads the JSON description, and
 * paint, onTouch and onKey are called through the view. Touch handling turns a press and release
 * into onTap, which fires an event. dispatch offers the event to the handlers from the item
 * outwards through its enclosing views and makes any list row on the way the selected row.
 * toScreen adds up the layout offsets to turn content coordinates into screen coordinates.
 */
package com.lanretec.framework.ui.layout;

import java.awt.Graphics2D;

import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;

/**
 * The handle the app holds for a view of a layout, joined to its view (View.getLayoutItem).
 * <p>
 * <b>Layouts.</b> create(layer, name) builds the layout of the resource layouts/name.json, a JSON
 * object that describes the root container. Each item is an object with:
 * <ul>
 * <li>"name": the name findItem looks for and its events carry; "command": the name its events
 * carry instead; an item given a command takes taps (buttons, edits, rollers and rich texts take
 * them anyway);</li>
 * <li>"kind": item (a plain box, the default), container, button, text, textview (text from the
 * top), richtext (HTML with links), image, list, roller, edit, animation;</li>
 * <li>"x", "y": its place across and down, as "alignment [ref1 [ref2]]": one of ALIGNMENT_NAMES
 * (after, end, start, before, center: against ref1; start_to_end, after_to_end, start_to_before,
 * after_to_before: spanning ref1 to ref2, sized by them), refs being earlier items' names or
 * parent, previous, statusbar, parent when left out; both default to start_to_end (filling the
 * parent);</li>
 * <li>"width", "height": permille of the screen (of the parent with flag 0x400);
 * "margins": [left, top, right, bottom] in the same permille; "flags": the entry's flag bits
 * (0x10 touched after the others, 0x20 takes no touches, 0x40 transparent, 0x80 outside the
 * content extent, 0x400 sizes relative to the parent);</li>
 * <li>"visible", "enabled" (booleans), "alpha" (0 to 255); "bg": background colour, "color":
 * text colour, as "#RRGGBB", "#AARRGGBB" or an ARGB number (a Display.setColor key);</li>
 * <li>"text": a text or a "!TXT_..." key of ResourceMap; "font": its size in pixels; "bold";
 * "align": left, right or center;</li>
 * <li>"image": an image key (see LayoutImages), "key,alpha", or a gradient
 * "#0xRRGGBB,alpha,0xRRGGBB,alpha,angle";</li>
 * <li>for buttons "backgrounds": four image keys (normal, pressed, checked or selected, state 2),
 * "checkedBg", "toggle" (a tap flips it), "group" (a tap checks it and clears the others of the
 * group), "checked"; for edits "hint", "maxLength", "multiLine", "inputFlags" (0x100 phone digits,
 * 0x400 no spaces); for rollers "values"; for lists "row" (the default row template), "across"
 * (rows side by side), "selectedBg", "emptyText" (in "color" and "font"); for animations
 * "running";</li>
 * <li>for containers "items" (its children, placed in order), "layoutFlags" (Layout flags: 1, 2
 * grow and 4, 8 shrink to the content across and down, 0x10 pages) and "states".</li>
 * </ul>
 * "states" is a list of {"name": state, "items": [{"name": item, and any of visible, alpha, x, y,
 * width, height, margins}]}: in a state, each item any state names takes the values that state
 * gives it and the values its own description gives for the rest (the null state). "templates",
 * on the root, is a list of item descriptions that addItem and list rows make items from. For
 * example:
 * <pre>
 * {"bg": "#80000000", "items": [
 *   {"name": "box", "kind": "container", "y": "center", "height": 400, "bg": "#ffffff",
 *    "items": [
 *     {"name": "title", "kind": "text", "y": "start", "height": 80, "text": "!TXT_OK"},
 *     {"name": "ok", "kind": "button", "x": "center", "y": "end", "width": 300, "height": 80,
 *      "text": "!TXT_OK", "bg": "#3366cc", "color": "#ffffff"}]}],
 *  "states": [{"name": "hidden", "items": [{"name": "box", "alpha": 0}]}],
 *  "templates": [{"name": "line", "kind": "text", "y": "after previous", "height": 60}]}
 * </pre>
 */
public class LayoutItem
{
	/**
	 * The alignments of a LayoutSpec by number (see Layout.layoutItem): after, end, start and
	 * before the first reference, centered on it, or between two edges of the two references.
	 */
	public static final String[] ALIGNMENT_NAMES = {"after", "end", "start", "before", "center", "start_to_end", "after_to_end", "start_to_before", "after_to_before"};

	/**
	 * How far (in pixels) a press may move and still be a tap.
	 */
	static final int TAP_SLOP = 12;

	protected final View view;
	LayoutListener handler;
	/**
	 * The description the item was made from, and the templates of its layout.
	 */
	JsonObject spec;
	JsonArray templates;
	/**
	 * The name its events carry instead of its name; null for the name.
	 */
	String command;
	/**
	 * An ARGB colour; 0 means no background is painted.
	 */
	int background;
	/**
	 * For a row of a list: the list, and the row's index.
	 */
	LayoutListItem list;
	/**
	 * -1 when the item is not a list row.
	 */
	int row = -1;
	boolean pressed;
	/**
	 * The press point, converted to screen coordinates by toScreen.
	 */
	private int pressX;
	private int pressY;

	public LayoutItem(View view)
	{
		this.view = view;
		// The view points back to its item, so handlers found through the view chain reach this
		// item.
		view.layoutItem = this;
	}

	/**
	 * Builds the layout of the name as a container that shows as the layer of that name
	 * (Display.addLayer).
	 * @throws IllegalArgumentException when there is no such layout, or it cannot be read
	 */
	public static LayoutContainerItem create(String layer, String name)
	{
		LayoutContainerItem item = LayoutLoader.load(name);
		// The root takes the layer's name in place of any name its description gives.
		item.view.name = layer;
		return item;
	}

	/**
	 * Takes the values of its description.
	 */
	void configure(JsonObject spec)
	{
		this.spec = spec;
		view.name = spec.getString("name", null);
		command = spec.getString("command", null);
		background = LayoutLoader.color(spec, "bg", 0);
		view.setVisible(spec.getBoolean("visible", true));
		view.setEnabled(spec.getBoolean("enabled", true));
		// The alpha lives in the view's animated value, which animations change too.
		view.setAnimatedValue(spec.getInt("alpha", 255));
	}

	/**
	 * Shows the value of a list row's slot; null hides the item.
	 */
	void bind(String value)
	{
		setVisible(value != null);
	}

	/**
	 * Gives the item a new name, which its events carry too.
	 */
	public void setId(String id)
	{
		view.name = id;
		command = null;
	}

	String getCommand()
	{
		return command != null ? command : view.name;
	}

	/**
	 * The handler gets the events of this item and of the items inside it.
	 */
	public void setHandler(LayoutListener handler)
	{
		this.handler = handler;
		if(handler != null)
			handler.activate();
	}

	/**
	 * Sends an event of this item to the handlers from the item outwards; a row on the way
	 * becomes its list's selected row first.
	 * @return whether a handler took it
	 */
	boolean dispatch(String name, int event)
	{
		// Every enclosing row is selected before any handler runs, so a handler that reads a
		// list's selection sees the row the event came from.
		for(View v = view; v != null; v = v.parent)
		{
			LayoutItem item = v.layoutItem;
			if(item != null && item.list != null)
				item.list.setSelectedIndex(item.row);
		}
		for(View v = view; v != null; v = v.parent)
		{
			LayoutItem item = v.layoutItem;
			// The first handler that returns true stops the walk; outer handlers then never see
			// the event.
			if(item != null && item.handler != null && item.handler.onEvent(name, event))
				return true;
		}
		return false;
	}

	boolean fire(int event)
	{
		return dispatch(getCommand(), event);
	}

	public void setVisible(boolean visible)
	{
		view.setVisible(visible);
	}

	public boolean isVisible()
	{
		return view.isVisible();
	}

	public void hide()
	{
		view.setVisible(false);
	}

	/**
	 * Whether the item shows: it and its containers are visible, not fully transparent, and in
	 * a layer of the Display.
	 */
	public boolean isDisplayed()
	{
		View v = view;
		while(true)
		{
			// A hidden view or an alpha of 0 anywhere up the chain makes the item not displayed.
			if(!v.isVisible() || v.getAnimatedValue() <= 0)
				return false;
			// The top of the chain must be a Layout attached to a Display.
			if(v.parent == null)
				return v instanceof Layout && ((Layout)v).display != null;
			v = v.parent;
		}
	}

	/**
	 * Shows the item, fading it in over the time.
	 */
	public void reveal(long duration)
	{
		// The alpha is set to 0 before the view is shown, so the item does not flash at full alpha
		// before the fade starts.
		view.setAnimatedValue(0);
		view.setVisible(true);
		view.startAnimation(new IntValueAnimation(System.currentTimeMillis(), duration, 255));
	}

	public void setEnabled(boolean enabled)
	{
		view.setEnabled(enabled);
	}

	public void setAlpha(int alpha)
	{
		view.setAnimatedValue(alpha);
	}

	public int getAlpha()
	{
		return view.getAnimatedValue();
	}

	public void startAnimation(TimedAnimation animation)
	{
		view.startAnimation(animation);
	}

	/**
	 * Position and size in pixels of the screen.
	 */
	public int getX()
	{
		// The view's own x and y are in its parent's content, so they go through the parent chain.
		return toScreen(view.parent, view.x, view.y)[0];
	}

	public int getY()
	{
		return toScreen(view.parent, view.x, view.y)[1];
	}

	public int getTop()
	{
		return getY();
	}

	public int getBottom()
	{
		return getY() + view.height;
	}

	public int getWidth()
	{
		return view.width;
	}

	public int getHeight()
	{
		return view.height;
	}

	/**
	 * Moves the item to the point of the screen; its layout keeps it there (at its size).
	 */
	public void setPosition(int x, int y)
	{
		Layout parent = view.parent;
		// The origin is the screen point of the parent's content. For example, with the parent at
		// 100,50 and no scroll, setPosition(130, 80) places the view at 30,30.
		int[] origin = toScreen(parent, 0, 0);
		// The entry is updated before the move, so the layout keeps the new position, as the
		// comment above says.
		if(parent != null)
			parent.updateItemLayout(parent.indexOfItem(view), 3, null, null, 0, 0, null, 0);
		view.setPosition(x - origin[0], y - origin[1]);
	}

	public void setBackgroundColor(int color)
	{
		background = color;
		view.invalidate();
	}

	/**
	 * Paints the item again.
	 */
	public void invalidate()
	{
		view.invalidate();
	}

	/**
	 * Shows the item's content again: a list reads its adapter again, other items are painted
	 * again.
	 */
	public void refresh()
	{
		view.invalidate();
	}

	/**
	 * Takes the item out of its layout.
	 */
	public void remove()
	{
		if(view.parent != null)
			view.parent.removeItem(view);
	}

	void paint(Graphics2D g)
	{
		paintBackground(g);
	}

	/**
	 * Paints the background, unless the view is transparent.
	 */
	final void paintBackground(Graphics2D g)
	{
		if(background != 0 && !view.transparent)
			Display.fillColor(g, background, 0, 0, view.width, view.height);
	}

	/**
	 * Paints over a container's entries, in its visible area.
	 */
	void paintOver(Graphics2D g)
	{
	}

	/**
	 * The item's view was laid out at a new size.
	 */
	void onSized()
	{
	}

	/**
	 * The item's container view scrolled.
	 */
	void onScrolled()
	{
	}

	/**
	 * Whether a press and release on the item is a tap: items given a command, and list rows,
	 * are tapped.
	 */
	boolean isTappable()
	{
		// Subclasses widen this, for example buttons that are not in state 2.
		return command != null || list != null;
	}

	/**
	 * A tap on the point (in the parent's content): a row is chosen in its list, other items
	 * send event 2.
	 */
	void onTap(int x, int y)
	{
		if(list != null)
			list.choose(row);
		else
			fire(2);
	}

	/**
	 * Turns a press and a release on the item, with no drag beyond TAP_SLOP and no scroll of a
	 * container between, into a tap. Drags are left to the scrollers.
	 */
	boolean onTouch(int type, int x, int y, int startX, int startY)
	{
		if(!isTappable())
			return false;
		if(type == Display.TOUCH_PRESS)
		{
			int[] p = toScreen(view.parent, x, y);
			pressX = p[0];
			pressY = p[1];
			setPressed(true);
			return true;
		}
		if(Display.isDragEvent(type))
		{
			// A move of more than TAP_SLOP (12) pixels on either axis from the stored point clears
			// pressed, so the release is not a tap. Drags are never taken here.
			if(pressed && (Math.abs(x - pressX) > TAP_SLOP || Math.abs(y - pressY) > TAP_SLOP))
				setPressed(false);
			return false;
		}
		// A release is a tap only if the item is still pressed, no enclosing scroller is in state
		// 2, and the point lies inside the view.
		boolean tap = pressed && !isScrollDragged() && view.containsPoint(x, y);
		// pressed is cleared on every release, tap or not.
		setPressed(false);
		if(tap)
			onTap(x, y);
		return tap;
	}

	void setPressed(boolean pressed)
	{
		// Repainting happens only on a real change, so repeated calls cost nothing.
		if(this.pressed != pressed)
		{
			this.pressed = pressed;
			view.invalidate();
		}
	}

	private boolean isScrollDragged()
	{
		for(Layout p = view.parent; p != null; p = p.parent)
		{
			// Any enclosing layout whose scroller is in state 2 blocks the tap.
			if(p.scroller != null && p.scroller.state == 2)
				return true;
		}
		return false;
	}

	boolean onKey(int type, int code)
	{
		return false;
	}

	/**
	 * The point of the screen at x, y of the layout's content.
	 */
	static int[] toScreen(Layout layout, int x, int y)
	{
		for(Layout p = layout; p != null; p = p.parent)
		{
			// Each layout adds its position and subtracts its scroll. For example, content x 100
			// in a layout at x 10 scrolled by 40, inside a root at 0, gives screen x 70.
			x += p.x - p.scrollX;
			y += p.y - p.scrollY;
		}
		return new int[] {x, y};
	}
}
