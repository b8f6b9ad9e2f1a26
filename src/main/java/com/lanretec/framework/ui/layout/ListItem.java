/*
 * Holds the slot values of one list row or menu entry. Each constructor sets only the fields it
 * takes and leaves the others null. Because a null value hides its item, a row made with only
 * texts shows no icons, buttons, images, edits or HTML. The array index picks the numbered slot.
 */
package com.lanretec.framework.ui.layout;

/**
 * One row of a list, or one entry of a menu: the values of the row's slots and the template the
 * row is made from (null for the list's own row template). The list puts texts[i] into the row's
 * item named "text" + i, and likewise icons into "icon" + i, buttons into "button" + i, images into
 * "image" + i, edits into "edit" + i and htmlTexts into "html" + i; a null value hides that item.
 * A button value "@bg1|bg2|bg3|bg4|text" gives the button's backgrounds and text.
 */
public class ListItem
{
	public String template;
	/**
	 * Kept with the row as given; the list does not read it to fill the slots.
	 */
	public Object tag;
	public String[] texts;
	public String[] icons;
	public String[] buttons;
	public String[] images;
	public String[] edits;
	public String[] htmlTexts;

	public ListItem(String template)
	{
		this.template = template;
	}

	public ListItem(String[] images)
	{
		this.images = images;
	}

	public ListItem(Object tag, String[] texts)
	{
		this.tag = tag;
		this.texts = texts;
	}

	public ListItem(String[] icons, String[] texts, String template)
	{
		this.icons = icons;
		this.texts = texts;
		this.template = template;
	}

	public ListItem(Object tag, String[] texts, String[] icons, String template)
	{
		this.tag = tag;
		this.texts = texts;
		this.icons = icons;
		this.template = template;
	}

	public ListItem(String[] icons, String[] texts, String[] buttons, String[] images, String[] edits, Object tag, String[] htmlTexts, String template)
	{
		this.icons = icons;
		this.texts = texts;
		this.buttons = buttons;
		this.images = images;
		this.edits = edits;
		this.tag = tag;
		this.htmlTexts = htmlTexts;
		this.template = template;
	}
}
