/*
 * The static editing field means at most one field is focused at a time. setFocus moves focus
 * between fields, and only losing focus fires event 3. onKey edits the text only while this field
 * is the editing one, filtering characters through accepts and firing event 3 after each change.
 * paint draws the text or hint and, while editing, a 2 px caret placed using wrap.
 */
package com.lanretec.framework.ui.layout;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.Vector;

import com.lanretec.framework.util.JsonObject;

/**
 * A text field. A tap sends event 2; when no handler takes it, the field starts editing. One
 * field at a time edits and takes the keyboard: typed characters are added (up to maxLength when
 * not 0, and only those its input flags allow), backspace removes the last, enter ends editing
 * (adds a line break in a multi-line field), escape ends editing. Each change of the text, and the
 * end of editing, sends event 3. An empty field shows its hint.
 */
public class LayoutTextEditItem extends LayoutTextItem
{
	/**
	 * Input flags: 0x100 a phone number (digits and + * # ( ) - space), 0x400 no spaces (an
	 * e-mail address).
	 */
	static final int INPUT_PHONE = 0x100;
	static final int INPUT_NO_SPACE = 0x400;
	static final String PHONE_CHARS = "0123456789+*#()- ";
	static final int HINT_COLOR = 0xFF999999;

	/**
	 * The field being edited, if any.
	 */
	static LayoutTextEditItem editing;

	String hint;
	int maxLength;
	boolean multiLine;
	int inputFlags;

	@Override
	void configure(JsonObject spec)
	{
		super.configure(spec);
		// Without an explicit "align", the view's gravity is set to 1, replacing what the
		// superclass configured.
		if(!spec.has("align"))
			((GravityView)view).gravity = 1;
		hint = LayoutLoader.text(spec.getString("hint", null));
		maxLength = spec.getInt("maxLength", 0);
		multiLine = spec.getBoolean("multiLine", false);
		// Multi-line fields set the inherited top flag.
		top = multiLine;
		inputFlags = spec.getInt("inputFlags", 0);
	}

	public String getText()
	{
		return text;
	}

	public void setHint(String hint)
	{
		this.hint = LayoutLoader.text(hint);
		view.invalidate();
	}

	public void setInputFlags(int flags)
	{
		inputFlags = flags;
	}

	public int getInputFlags()
	{
		return inputFlags;
	}

	/**
	 * Starts editing (the field that was editing stops) or stops it.
	 */
	public void setFocus(boolean focus)
	{
		// The previous field is unfocused first, so it still fires its own event 3; gaining focus
		// fires nothing.
		if(focus && editing != this)
		{
			if(editing != null)
				editing.setFocus(false);
			editing = this;
			view.invalidate();
		}
		else if(!focus && editing == this)
		{
			editing = null;
			view.invalidate();
			// Fires after editing is cleared, so handlers already see the field as unfocused.
			fire(3);
		}
	}

	/**
	 * Ends the editing of the field that edits, as a phone's back key first hides the keyboard;
	 * returns whether one edited.
	 */
	public static boolean stopEditing()
	{
		if(editing == null)
			return false;
		editing.setFocus(false);
		return true;
	}

	/**
	 * Starts editing, emptying the field first when clear.
	 */
	public void startEditing(boolean clear)
	{
		if(clear)
			setText("");
		setFocus(true);
	}

	public boolean isFocused()
	{
		return editing == this;
	}

	@Override
	boolean isTappable()
	{
		return true;
	}

	@Override
	void onTap(int x, int y)
	{
		// A handler that returns true for the tap keeps the field from taking focus.
		if(!fire(2))
			setFocus(true);
	}

	@Override
	boolean onKey(int type, int code)
	{
		// Keys are refused unless this field edits; while editing, every key is consumed, even one
		// that changes nothing.
		if(editing != this)
			return false;
		if(type != 1)
			return true;
		if(code == 8)
		{
			if(text.length() == 0)
				return true;
			// Backspace on an empty text returns above without an event.
			text = text.substring(0, text.length() - 1);
		}
		else if(code == 10 || code == 13)
		{
			// Enter in a single-line field ends editing, and setFocus fires the event 3.
			if(!multiLine)
			{
				setFocus(false);
				return true;
			}
			if(!accepts('\n'))
				return true;
			text = text + '\n';
		}
		else if(code == 27)
		{
			setFocus(false);
			return true;
		}
		else if(code >= 32 && code != 127 && accepts((char)code))
		{
			// Codes below 32, code 127 and characters that accepts rejects are swallowed without
			// an event.
			text = text + (char)code;
		}
		else
		{
			return true;
		}
		view.invalidate();
		fire(3);
		return true;
	}

	private boolean accepts(char c)
	{
		// maxLength 0 means no limit. The check uses the current length, so with maxLength 3 a
		// fourth character is refused. A newline counts toward the limit, and phone fields refuse
		// it because PHONE_CHARS has none.
		if(maxLength > 0 && text.length() >= maxLength)
			return false;
		if((inputFlags & INPUT_PHONE) != 0 && PHONE_CHARS.indexOf(c) < 0)
			return false;
		return (inputFlags & INPUT_NO_SPACE) == 0 || c != ' ';
	}

	/**
	 * The text (or the hint), with a caret after it while editing. A single line too wide for
	 * the field shows its end.
	 */
	@Override
	void paint(Graphics2D g)
	{
		paintBackground(g);
		// The hint is hidden while this field edits, even when the text is empty.
		boolean showHint = text.length() == 0 && hint != null && editing != this;
		if(multiLine)
		{
			drawText(g, showHint ? hint : text, showHint ? HINT_COLOR : color);
		}
		else
		{
			g.setFont(font());
			FontMetrics fm = g.getFontMetrics();
			String shown = showHint ? hint : text;
			// x stays at PAD while the text fits; otherwise it goes negative so the end stays PAD
			// + 2 inside the right edge, leaving room for the caret. With width 200, PAD 8 and
			// text 250 px wide, x = 200 - 8 - 250 - 2 = -60.
			int x = Math.min(PAD, view.width - PAD - fm.stringWidth(shown) - 2);
			g.setColor(Display.getColor(showHint ? HINT_COLOR : color));
			g.drawString(shown, x, (view.height - fm.getHeight()) / 2 + fm.getAscent());
		}
		// No caret is drawn while Display.capturing is set.
		if(editing == this && !Display.capturing)
		{
			FontMetrics fm = g.getFontMetrics(font());
			Vector lines = wrap(text, fm, view.width - 2 * PAD);
			String last = multiLine && lines.size() > 0 ? (String)lines.lastElement() : text;
			// The single-line caret is clamped like the text, so it stays just inside the right
			// padding when the text is shifted.
			int x = multiLine ? PAD + fm.stringWidth(last) : Math.min(PAD + fm.stringWidth(text), view.width - PAD - 2);
			// The multi-line caret follows the last wrapped line, one line height down for each
			// earlier line.
			int y = multiLine ? PAD + Math.max(0, lines.size() - 1) * fm.getHeight() : (view.height - fm.getHeight()) / 2;
			Display.fillColor(g, color, x, y, 2, fm.getHeight());
		}
	}
}
