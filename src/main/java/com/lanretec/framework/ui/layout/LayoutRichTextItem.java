/*
 * Renders a small HTML subset as wrapped text with tappable links. setText turns the text into
 * runs, each tagged with the href in force. paint flows those runs word by word and records the
 * rectangle of every link word it draws. onTap hit-tests against those rectangles, so a link is
 * tappable only after a paint has placed it.
 */
package com.lanretec.framework.ui.layout;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.Vector;

/**
 * A block of HTML text: &lt;br&gt; and &lt;p&gt; break lines, &lt;a href="..."&gt; marks a link,
 * the common entities are decoded and other tags are left out. A tap on a link sends event 2
 * named "url:" followed by the link's href.
 */
public class LayoutRichTextItem extends LayoutTextViewItem
{
	static final int LINK_COLOR = 0xFF1A5FB4;

	/**
	 * The runs of the text, each {text, href}, href null outside links.
	 */
	Vector runs = new Vector();
	/**
	 * Where the links were last painted: {area (a Rect), href}.
	 */
	private final Vector links = new Vector();

	@Override
	public void setText(String text)
	{
		super.setText(text);
		// Parses this.text, whatever the superclass stored, rather than the argument.
		runs = parse(this.text);
	}

	static Vector parse(String html)
	{
		Vector runs = new Vector();
		StringBuilder text = new StringBuilder();
		String href = null;
		int i = 0;
		while(i < html.length())
		{
			char c = html.charAt(i);
			// end is the closing '>' or ';' for a '<' or '&', else -1; an unmatched '<' or '&'
			// falls through and is kept as a plain character.
			int end = c == '<' ? html.indexOf('>', i) : c == '&' ? html.indexOf(';', i) : -1;
			if(c == '<' && end > 0)
			{
				String tag = html.substring(i + 1, end).trim().toLowerCase();
				// startsWith("br") also covers "br/" and "br /". Tags not matched here are
				// dropped, but their inner text is kept.
				if(tag.startsWith("br") || tag.equals("p") || tag.equals("/p"))
				{
					text.append('\n');
				}
				else if(tag.startsWith("a ") || tag.equals("/a"))
				{
					// A link boundary closes the current run, so the text before and inside a link
					// get different hrefs; an "a" tag inside a link simply replaces the href.
					addRun(runs, text, href);
					href = tag.equals("/a") ? null : attribute(html.substring(i + 1, end), "href");
				}
				i = end + 1;
			}
			else if(c == '&' && end > 0 && end - i <= 6)
			{
				// Only spans of at most five characters between '&' and ';' are tried. Known ones
				// decode ("&amp;" to "&"), unknown ones such as "&copy;" are kept literally, and
				// longer spans are copied one character at a time.
				String entity = html.substring(i + 1, end);
				String decoded = entity.equals("amp") ? "&" : entity.equals("lt") ? "<" : entity.equals("gt") ? ">" : entity.equals("quot") ? "\""
						: entity.equals("#39") ? "'" : entity.equals("nbsp") ? " " : null;
				text.append(decoded != null ? decoded : html.substring(i, end + 1));
				i = end + 1;
			}
			else
			{
				text.append(c);
				i++;
			}
		}
		addRun(runs, text, href);
		return runs;
	}

	private static void addRun(Vector runs, StringBuilder text, String href)
	{
		if(text.length() > 0)
			runs.addElement(new String[] {text.toString(), href});
		text.setLength(0);
	}

	private static String attribute(String tag, String name)
	{
		int at = tag.indexOf(name + "=\"");
		// A missing attribute gives "" rather than null, so an anchor without an href still makes
		// a link run.
		if(at < 0)
			return "";
		int start = at + name.length() + 2;
		int end = tag.indexOf('"', start);
		// An unclosed quote takes the rest of the tag.
		return tag.substring(start, end > 0 ? end : tag.length());
	}

	/**
	 * Lays the runs out word by word from the top left, links underlined in LINK_COLOR.
	 */
	@Override
	void paint(Graphics2D g)
	{
		paintBackground(g);
		g.setFont(font());
		FontMetrics fm = g.getFontMetrics();
		// Cleared on every paint, so the rectangles always match the last layout.
		links.removeAllElements();
		int x = PAD;
		int y = PAD;
		for(int r = 0; r < runs.size(); r++)
		{
			String[] run = (String[])runs.elementAt(r);
			g.setColor(Display.getColor(run[1] != null ? LINK_COLOR : color));
			int i = 0;
			while(i < run[0].length())
			{
				char c = run[0].charAt(i);
				int end = i + 1;
				// A token is a single space, a single newline, or a stretch of other characters up
				// to the next space or newline.
				if(c != ' ' && c != '\n')
				{
					while(end < run[0].length() && run[0].charAt(end) != ' ' && run[0].charAt(end) != '\n')
						end++;
				}
				String word = run[0].substring(i, end);
				int width = fm.stringWidth(word);
				// Wraps before a word that would cross the right padding, but never at the start
				// of a line, so a word wider than the view overflows on a line of its own.
				if(c == '\n' || (x > PAD && x + width > view.width - PAD))
				{
					x = PAD;
					y += fm.getHeight();
				}
				// A space that would open a line is dropped, so wrapped lines start flush at PAD.
				if(c != '\n' && !(c == ' ' && x == PAD))
				{
					g.drawString(word, x, y + fm.getAscent());
					if(run[1] != null)
					{
						g.drawLine(x, y + fm.getAscent() + 1, x + width, y + fm.getAscent() + 1);
						// One rectangle per drawn word, in view-local coordinates, so a multi-word
						// link gets several rectangles.
						links.addElement(new Object[] {new Rect(x, y, x + width, y + fm.getHeight()), run[1]});
					}
					x += width;
				}
				i = end;
			}
		}
	}

	@Override
	boolean isTappable()
	{
		return true;
	}

	@Override
	void onTap(int x, int y)
	{
		for(int i = 0; i < links.size(); i++)
		{
			Object[] link = (Object[])links.elementAt(i);
			Rect area = (Rect)link[0];
			// The tap is shifted into view-local coordinates to match the stored rectangles; the
			// first hit wins, and taps outside links do nothing.
			if(area.containsEdges(x - view.x, x - view.x, y - view.y, y - view.y))
			{
				dispatch("url:" + link[1], 2);
				return;
			}
		}
	}
}
