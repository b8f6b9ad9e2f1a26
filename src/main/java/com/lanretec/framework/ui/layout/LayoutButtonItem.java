/*
 * A button item built on LayoutTextItem. configure and bind fill the background keys and the
 * flags; onTap updates checked, clears the other buttons of its group and fires event 2. paint
 * picks one of four looks by precedence, then draws the background, an optional image and the text
 * on a copy of the Graphics.
 */
package com.lanretec.framework.ui.layout;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;

import com.lanretec.framework.util.JsonObject;
import com.lanretec.framework.util.StringUtil;

/**
 * A button: a tap sends event 2. It shows its text over a background: one of four images
 * (normal, pressed, checked or selected, state 2) when given, else its colour (checkedBg when
 * checked or selected), darkened while pressed. State 2 marks it as not ready: dimmed, it takes
 * no tap. A toggle button flips its checked state on a tap, a button of a group checks itself and
 * clears the others of the group in its container.
 */
public class LayoutButtonItem extends LayoutTextItem
{
	/**
	 * The pressed shade is black at alpha 0x40, laid over a button that has no image background.
	 */
	static final int PRESSED_SHADE = 0x40000000;

	String[] backgrounds;
	int checkedBackground;
	boolean toggle;
	String group;
	boolean checked;
	boolean selected;
	int state;
	String image;

	@Override
	void configure(JsonObject spec)
	{
		super.configure(spec);
		// part turns empty strings and missing positions into null, so a short list leaves the
		// later backgrounds unset.
		String[] b = LayoutLoader.strings(spec.getList("backgrounds"));
		if(b != null)
			setBackgrounds(part(b, 0), part(b, 1), part(b, 2), part(b, 3));
		checkedBackground = LayoutLoader.color(spec, "checkedBg", 0);
		toggle = spec.getBoolean("toggle", false);
		group = spec.getString("group", null);
		checked = spec.getBoolean("checked", false);
		image = spec.getString("image", null);
	}

	/**
	 * The image keys for the normal, pressed, checked or selected, and state 2 looks; null or ""
	 * for none.
	 */
	public void setBackgrounds(String normal, String pressed, String checked, String state2)
	{
		// The array's order matches the look index that paint computes (0 to 3).
		backgrounds = new String[] {normal, pressed, checked, state2};
		view.invalidate();
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
		view.invalidate();
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
		view.invalidate();
	}

	public boolean isSelected()
	{
		return selected;
	}

	/**
	 * 0 normal, 2 not ready (drawn dimmed or with the fourth background).
	 */
	public void setState(int state)
	{
		this.state = state;
		view.invalidate();
	}

	public int getState()
	{
		return state;
	}

	/**
	 * An image key drawn over the background, under the text.
	 */
	public void setImage(String image)
	{
		this.image = image;
		view.invalidate();
	}

	/**
	 * A value "@bg1|bg2|bg3|bg4|text" sets backgrounds and text, any other the text.
	 */
	@Override
	void bind(String value)
	{
		if(value == null || !value.startsWith("@"))
		{
			super.bind(value);
			return;
		}
		// For example, "@a||c|d|Hi" gives the backgrounds a, null, c and d and the text "Hi"; with
		// four parts or fewer the text becomes "".
		String[] parts = StringUtil.split(value.substring(1), '|');
		// A value that hid the button earlier through bind(null) makes it visible again.
		setVisible(true);
		setBackgrounds(part(parts, 0), part(parts, 1), part(parts, 2), part(parts, 3));
		setText(parts.length > 4 ? parts[4] : "");
	}

	private static String part(String[] parts, int index)
	{
		// A missing index and an empty string both count as no background.
		return index < parts.length && parts[index].length() > 0 ? parts[index] : null;
	}

	@Override
	boolean isTappable()
	{
		return state != 2;
	}

	@Override
	void onTap(int x, int y)
	{
		// The toggle flips first; a group then sets this button checked anyway, so a grouped
		// toggle never unchecks itself on a tap.
		if(toggle)
			checked = !checked;
		if(group != null)
		{
			// Only the buttons in the same parent layout with an equal group string are changed,
			// and this button is among them.
			for(int i = 0; i < view.parent.getItemCount(); i++)
			{
				LayoutItem other = view.parent.getItem(i).layoutItem;
				if(other instanceof LayoutButtonItem && group.equals(((LayoutButtonItem)other).group))
					((LayoutButtonItem)other).setChecked(other == this);
			}
		}
		view.invalidate();
		fire(2);
	}

	@Override
	void paint(Graphics2D g)
	{
		// Precedence is pressed, then checked or selected, then state 2, then normal. A checked
		// button in state 2 therefore shows look 2 and is still dimmed when it has no fourth
		// image.
		int look = pressed ? 1 : checked || selected ? 2 : state == 2 ? 3 : 0;
		// A look with no image of its own falls back to the normal image, which may be null too.
		String bg = backgrounds == null ? null : backgrounds[look] != null ? backgrounds[look] : backgrounds[0];
		// Dimming is used only when no state 2 image exists to show the state.
		boolean dim = state == 2 && (backgrounds == null || backgrounds[3] == null);
		// The copy keeps the composite changes away from the caller's Graphics; it is disposed at
		// the end.
		Graphics2D canvas = (Graphics2D)g.create();
		if(dim)
		{
			float alpha = 0.5f;
			Composite c = canvas.getComposite();
			if(c instanceof AlphaComposite)
				alpha *= ((AlphaComposite)c).getAlpha();
			canvas.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		}
		if(bg != null)
			LayoutImageItem.drawImage(canvas, bg, 0, 0, view.width, view.height, false);
		else if((checked || selected) && checkedBackground != 0 && !view.transparent)
			Display.fillColor(canvas, checkedBackground, 0, 0, view.width, view.height);
		else
			paintBackground(canvas);
		// An image background is taken to carry its own pressed look, so the shade is laid only
		// over colour backgrounds.
		if(pressed && bg == null)
			Display.fillColor(canvas, PRESSED_SHADE, 0, 0, view.width, view.height);
		if(image != null)
			LayoutImageItem.drawImage(canvas, image, 0, 0, view.width, view.height, true);
		drawText(canvas, text, color);
		canvas.dispose();
	}
}
