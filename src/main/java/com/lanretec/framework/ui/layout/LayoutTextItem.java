/*
 * Draws a text item's string in a layout. configure reads the item's colour, size, weight,
 * alignment and text from a JSON spec, and bind or setText replace the text later. drawText picks
 * a font, splits the string into lines with wrap, and places them by the view's gravity.
 * updateSize measures the widest line and writes a width for the item into its parent's entry.
 * Fonts are made afresh on each call; the icon font is loaded once and shared by all items.
 */
package com.lanretec.framework.ui.layout;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Vector;

import com.lanretec.framework.util.JsonObject;
import com.lanretec.framework.util.StringUtil;

/**
 * A text, wrapped at spaces to the item's width and centred in its height; a "!TXT_..." key
 * shows the resource text.
 */
public class LayoutTextItem extends LayoutItem
{
	/**
	 * Pixels between the text and the item's edges.
	 */
	static final int PAD = 4;
	/**
	 * A 1x1 image gives a Graphics2D, so text can be measured before any view is painted.
	 */
	private static final BufferedImage MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
	/** The icon font (Font Awesome 4.7): texts that are an icon, \uf000 to \uf2ff, are drawn in it. */
	private static Font icons;

	String text = "";
	int color = 0xFF000000;
	int fontSize = 20;
	boolean bold;
	/**
	 * Lines start at the top instead of being centred.
	 */
	boolean top;

	LayoutTextItem()
	{
		super(new ItemView());
	}

	@Override
	void configure(JsonObject spec)
	{
		super.configure(spec);
		color = LayoutLoader.color(spec, "color", color);
		fontSize = spec.getInt("font", fontSize);
		bold = spec.getBoolean("bold", false);
		// Any value other than "left" or "right" gives gravity 0, which drawText centres.
		String align = spec.getString("align", "center");
		((GravityView)view).gravity = align.equals("left") ? 1 : align.equals("right") ? 2 : 0;
		// Set last so the view is invalidated after the other fields have their new values.
		setText(spec.getString("text", ""));
	}

	public void setText(String text)
	{
		// A null text becomes empty, so wrap and font never see null.
		this.text = text != null ? LayoutLoader.text(text) : "";
		view.invalidate();
	}

	@Override
	void bind(String value)
	{
		super.bind(value);
		// A null value keeps the current text.
		if(value != null)
			setText(value);
	}

	/**
	 * Makes the item as wide as its text.
	 */
	public void updateSize()
	{
		Layout parent = view.parent;
		// Without a parent there is no entry to resize.
		if(parent == null)
			return;
		FontMetrics fm = metrics(font());
		int width = 0;
		String[] lines = StringUtil.split(text, '\n');
		for(int i = 0; i < lines.length; i++)
			width = Math.max(width, fm.stringWidth(lines[i]));
		int index = parent.indexOfItem(view);
		LayoutEntry entry = parent.items[index];
		// If the entry has flag 0x400, the base is the parent's width; otherwise it is the screen
		// width.
		int base = (entry.flags & 0x400) != 0 ? parent.width : Display.screenWidth;
		// Rounds up so the text is never cut off: text 101 px plus 8 px padding = 109 px; on a 480
		// px base, (109000 + 479) / 480 = 228 permille.
		int permille = ((width + 2 * PAD) * 1000 + base - 1) / base;
		parent.updateItemLayout(index, 4, null, null, permille, 0, null, 0);
		parent.requestLayout();
	}

	Font font()
	{
		// The first character alone decides the font, so a text that starts with an icon is drawn
		// entirely in the icon font.
		if(text.length() > 0 && text.charAt(0) >= '\uf000' && text.charAt(0) <= '\uf2ff')
			return icons().deriveFont((float)fontSize);
		return new Font("SansSerif", bold ? Font.BOLD : Font.PLAIN, fontSize);
	}

	private static synchronized Font icons()
	{
		if(icons == null)
		{
			// The font is read only on the first call, and the method is synchronized so
			// concurrent first calls load it once.
			try(InputStream in = LayoutTextItem.class.getResourceAsStream("/META-INF/resources/webjars/font-awesome/4.7.0/fonts/fontawesome-webfont.ttf"))
			{
				icons = Font.createFont(Font.TRUETYPE_FONT, in);
			}
			catch(Exception e)
			{
				// icons stays null after a failure, so the next call tries again.
				throw new IllegalStateException("No icon font", e);
			}
		}
		return icons;
	}

	static FontMetrics metrics(Font font)
	{
		Graphics2D g = MEASURE.createGraphics();
		FontMetrics fm = g.getFontMetrics(font);
		g.dispose();
		return fm;
	}

	@Override
	void paint(Graphics2D g)
	{
		super.paint(g);
		drawText(g, text, color);
	}

	/**
	 * Draws the text wrapped to the item's width, aligned by the view's gravity.
	 */
	void drawText(Graphics2D g, String text, int color)
	{
		g.setFont(font());
		g.setColor(Display.getColor(color));
		FontMetrics fm = g.getFontMetrics();
		Vector lines = wrap(text, fm, view.width - 2 * PAD);
		// Centring: 3 lines of 20 px in a 100 px view start at (100 - 60) / 2 = 20. When the lines
		// are taller than the view, y goes negative.
		int y = top ? PAD : (view.height - lines.size() * fm.getHeight()) / 2;
		int gravity = ((GravityView)view).gravity;
		for(int i = 0; i < lines.size(); i++)
		{
			String line = (String)lines.elementAt(i);
			int width = fm.stringWidth(line);
			// Gravity bit 1 puts lines at the left padding, bit 2 at the right padding, and
			// neither centres them.
			int x = (gravity & 1) != 0 ? PAD : (gravity & 2) != 0 ? view.width - PAD - width : (view.width - width) / 2;
			// drawString takes the baseline, so the ascent is added to the line's top.
			g.drawString(line, x, y + fm.getAscent());
			y += fm.getHeight();
		}
	}

	/**
	 * The lines of the text: its own lines, broken at spaces where wider than width.
	 */
	static Vector wrap(String text, FontMetrics fm, int width)
	{
		Vector lines = new Vector();
		String[] paragraphs = StringUtil.split(text, '\n');
		for(int p = 0; p < paragraphs.length; p++)
		{
			String[] words = StringUtil.split(paragraphs[p], ' ');
			String line = "";
			for(int w = 0; w < words.length; w++)
			{
				String candidate = w == 0 ? words[w] : line + " " + words[w];
				// The first word of a line is always kept, so a word wider than width stays
				// unbroken on a line of its own.
				if(w > 0 && fm.stringWidth(candidate) > width)
				{
					lines.addElement(line);
					line = words[w];
				}
				else
				{
					line = candidate;
				}
			}
			// Each paragraph's last line is added even when it is not full.
			lines.addElement(line);
		}
		return lines;
	}
}
