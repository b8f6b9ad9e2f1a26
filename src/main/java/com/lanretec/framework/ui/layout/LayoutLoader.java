/*
 * Turns JSON layout resources into trees of LayoutItem objects. load reads /layouts/<name>.json
 * from the classpath and configures a root container holding the file's template list. build maps
 * a description's kind to an item class, hands it the same templates, then configures it. The
 * remaining helpers turn description values (placements, margins, colours, string arrays, "!KEY"
 * texts) into layout references and plain values. Unknown or unreadable input is thrown as
 * IllegalArgumentException.
 */
package com.lanretec.framework.ui.layout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.lanretec.framework.util.JsonArray;
import com.lanretec.framework.util.JsonObject;
import com.lanretec.framework.util.JsonParser;
import com.lanretec.framework.util.JsonValue;
import com.lanretec.framework.util.StringUtil;
import com.lanretec.resource.ResourceMap;

/**
 * Reads the layout resources (the format is in LayoutItem) and makes their items.
 */
final class LayoutLoader
{
	static LayoutContainerItem load(String name)
	{
		InputStream in = LayoutLoader.class.getResourceAsStream("/layouts/" + name + ".json");
		if(in == null)
			throw new IllegalArgumentException("No layout " + name);
		JsonValue value;
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies the whole stream in 4 KB chunks so that it can be decoded as UTF-8 text in
			// one piece for the parser.
			for(int n = in.read(buffer); n > 0; n = in.read(buffer))
				out.write(buffer, 0, n);
			in.close();
			value = JsonParser.parse(out.toString("UTF-8"));
		}
		catch(IOException e)
		{
			// I/O errors are rethrown unchecked with their cause, like the other load errors here.
			throw new IllegalArgumentException("Cannot read layout " + name, e);
		}
		if(!(value instanceof JsonObject))
			throw new IllegalArgumentException("Layout " + name + " is not a JSON object");
		JsonObject spec = (JsonObject)value;
		LayoutContainerItem root = new LayoutContainerItem();
		// Templates are set before configure, in the same order build uses, so configure can
		// already look them up.
		root.templates = spec.getList("templates");
		root.configure(spec);
		return root;
	}

	/**
	 * Makes the item of the description.
	 */
	static LayoutItem build(JsonObject spec, JsonArray templates)
	{
		// A missing kind gives a plain item.
		String kind = spec.getString("kind", "item");
		LayoutItem item;
		if(kind.equals("item"))
			item = new LayoutItem(new ItemView());
		else if(kind.equals("container"))
			item = new LayoutContainerItem();
		else if(kind.equals("button"))
			item = new LayoutButtonItem();
		else if(kind.equals("text"))
			item = new LayoutTextItem();
		else if(kind.equals("textview"))
			item = new LayoutTextViewItem();
		else if(kind.equals("richtext"))
			item = new LayoutRichTextItem();
		else if(kind.equals("image"))
			item = new LayoutImageItem();
		else if(kind.equals("list"))
			item = new LayoutListExItem();
		else if(kind.equals("roller"))
			item = new LayoutRollerItem();
		else if(kind.equals("edit"))
			item = new LayoutTextEditItem();
		else if(kind.equals("animation"))
			item = new LayoutAnimationItem();
		else
			throw new IllegalArgumentException("Unknown kind " + kind + " of item " + spec.getString("name", null));
		item.templates = templates;
		item.configure(spec);
		return item;
	}

	/**
	 * The description of the template of the name.
	 */
	static JsonObject template(JsonArray templates, String name)
	{
		// A linear search where the first match wins, so a duplicate name hides the later entries;
		// a null name or templates array always ends in the exception.
		for(int i = 0; templates != null && i < templates.size(); i++)
		{
			JsonObject t = (JsonObject)templates.get(i);
			if(name != null && name.equals(t.getString("name", null)))
				return t;
		}
		throw new IllegalArgumentException("No template " + name);
	}

	/**
	 * Adds the item to the layout at the place its description gives.
	 */
	static void add(Layout parent, LayoutItem item)
	{
		JsonObject spec = item.spec;
		// A missing x or y gets the default placement; width, height and flags default to 0.
		parent.addItem(item.view, horizontal(parent, spec.getString("x", null)), vertical(parent, spec.getString("y", null)),
				spec.getInt("width", 0), spec.getInt("height", 0), margins(spec.getList("margins")), spec.getInt("flags", 0));
	}

	static HorizontalRef horizontal(Layout parent, String place)
	{
		// A placement is an alignment name followed by up to two reference names, split on spaces:
		// "after previous" gives the alignment "after" and the reference "previous". Null becomes
		// "start_to_end" with no references.
		String[] p = place(place);
		return parent.horizontalRefBetween(alignment(p[0]), p.length > 1 ? p[1] : null, p.length > 2 ? p[2] : null);
	}

	static VerticalRef vertical(Layout parent, String place)
	{
		String[] p = place(place);
		return parent.verticalRefBetween(alignment(p[0]), p.length > 1 ? p[1] : null, p.length > 2 ? p[2] : null);
	}

	private static String[] place(String place)
	{
		return StringUtil.split(place != null ? place.trim() : "start_to_end", ' ');
	}

	private static int alignment(String name)
	{
		// The alignment value is the index in ALIGNMENT_NAMES, so that array's order is part of
		// the format.
		for(int i = 0; i < LayoutItem.ALIGNMENT_NAMES.length; i++)
		{
			if(LayoutItem.ALIGNMENT_NAMES[i].equals(name))
				return i;
		}
		throw new IllegalArgumentException("Unknown alignment " + name);
	}

	static Rect margins(JsonArray m)
	{
		if(m == null)
			return null;
		// Reads the first four entries as integers from their string form; a non-integer entry
		// throws NumberFormatException.
		return new Rect(number(m, 0), number(m, 1), number(m, 2), number(m, 3));
	}

	private static int number(JsonArray array, int index)
	{
		return Integer.parseInt(array.get(index).toString());
	}

	/**
	 * A colour given as "#RRGGBB" (opaque), "#AARRGGBB" or an ARGB number.
	 */
	static int color(JsonObject spec, String key, int def)
	{
		String value = spec.getString(key, null);
		if(value == null)
			return def;
		if(value.startsWith("#"))
		{
			// Parsed as a long so that eight hex digits with a high alpha fit. Six digits (length
			// 7) get full alpha: "#336699" becomes 0xFF336699, while "#80336699" keeps alpha 0x80.
			long argb = Long.parseLong(value.substring(1), 16);
			return (int)(value.length() == 7 ? argb | 0xFF000000L : argb);
		}
		// Decimal values also go through long and are then truncated, so an unsigned ARGB such as
		// 4278190080 becomes the int 0xFF000000.
		return (int)Long.parseLong(value);
	}

	static String[] strings(JsonArray array)
	{
		if(array == null)
			return null;
		String[] values = new String[array.size()];
		for(int i = 0; i < values.length; i++)
			values[i] = ((com.lanretec.framework.util.DataString)array.get(i)).getValue();
		return values;
	}

	/**
	 * The text of a "!KEY" resource key, or the text itself.
	 */
	static String text(String text)
	{
		// A key with no resource falls back to the text including its '!', so a missing key shows
		// up on screen.
		if(text != null && text.startsWith("!"))
		{
			String resolved = ResourceMap.getString(text.substring(1));
			if(resolved != null)
				return resolved;
		}
		return text;
	}
}
