/*
 * An item that draws an image key over its background. The static drawImage reads the key and
 * covers or stretches the image, gradient or placeholder over an area; LayoutButtonItem draws its
 * backgrounds and images through it too. bind shows a list row's value as the key.
 */
package com.lanretec.framework.ui.layout;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;

import com.lanretec.framework.util.JsonObject;
import com.lanretec.framework.util.StringUtil;

/**
 * An image by key (see LayoutImages), drawn to cover the item, moved by its offset. A key may end
 * in ",alpha"; "#0xRRGGBB,alpha,0xRRGGBB,alpha,angle" is a gradient. A key with no image draws a
 * blank placeholder, outlined.
 */
public class LayoutImageItem extends LayoutItem
{
	static final int PLACEHOLDER = 0xFFDDDDDD;
	/** The outline of a placeholder, so that an empty spot shows on a placeholder behind it. */
	static final int PLACEHOLDER_OUTLINE = 0xFFBBBBBB;

	String key;
	/**
	 * Pixel offsets added to the image's origin; the area's size does not change.
	 */
	int offsetTop;
	int offsetLeft;

	LayoutImageItem()
	{
		super(new ItemView());
	}

	@Override
	void configure(JsonObject spec)
	{
		super.configure(spec);
		key = spec.getString("image", null);
	}

	public void setImage(String key)
	{
		this.key = key;
		view.invalidate();
	}

	public String getImageId()
	{
		return key;
	}

	public int getOffsetTop()
	{
		return offsetTop;
	}

	public int getOffsetLeft()
	{
		return offsetLeft;
	}

	/**
	 * Moves the image within the item by the pixels.
	 */
	public void setOffset(int top, int left)
	{
		offsetTop = top;
		offsetLeft = left;
		view.invalidate();
	}

	@Override
	void bind(String value)
	{
		super.bind(value);
		// super.bind hides the item for a null value, and the key becomes null as well, so nothing
		// is drawn if it is shown again.
		setImage(value);
	}

	@Override
	void paint(Graphics2D g)
	{
		super.paint(g);
		if(key != null)
			drawImage(g, key, offsetLeft, offsetTop, view.width, view.height, true);
	}

	/**
	 * Draws the image of the key in the area: covering it (cropped, aspect kept) or stretched
	 * to it.
	 */
	static void drawImage(Graphics2D g, String key, int x, int y, int width, int height, boolean cover)
	{
		// For example, "logo,128" splits into "logo" and "128", and
		// "#0xff0000,255,0x0000ff,255,90" into five parts once the '#' is removed.
		String[] parts = StringUtil.split(key.startsWith("#") ? key.substring(1) : key, ',');
		if(parts.length == 0)
			return;
		Graphics2D ig = (Graphics2D)g.create();
		if(key.startsWith("#"))
		{
			// The angle is in degrees, with y measured upwards. At 0 the first colour is at the
			// left edge and the second at the right; at 90 dx is about 0 and dy is -height/2, so
			// the first colour is at the bottom and the second at the top.
			double angle = Math.toRadians(Integer.parseInt(parts[4].trim()));
			float cx = x + width / 2f;
			float cy = y + height / 2f;
			float dx = (float)Math.cos(angle) * width / 2f;
			float dy = -(float)Math.sin(angle) * height / 2f;
			ig.setPaint(new GradientPaint(cx - dx, cy - dy, Display.getColor(color(parts[0], parts[1])), cx + dx, cy + dy, Display.getColor(color(parts[2], parts[3]))));
			ig.fillRect(x, y, width, height);
		}
		else
		{
			if(parts.length > 1)
			{
				// The alpha is 0 to 255 and multiplies any alpha already set; for example, 128
				// under a composite of 0.5 gives about 0.25.
				float alpha = Integer.parseInt(parts[1].trim()) / 255f;
				Composite c = ig.getComposite();
				if(c instanceof AlphaComposite)
					alpha *= ((AlphaComposite)c).getAlpha();
				ig.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
			}
			// An empty key part, such as ",128", draws the placeholder without a lookup.
			Image image = parts[0].length() > 0 ? LayoutImages.get(parts[0]) : null;
			if(image == null)
			{
				Display.fillColor(ig, PLACEHOLDER, x, y, width, height);
				ig.setColor(Display.getColor(PLACEHOLDER_OUTLINE));
				// The outline is one pixel smaller than the area so that it stays inside it.
				ig.drawRect(x, y, width - 1, height - 1);
			}
			else if(cover)
			{
				int iw = image.getWidth(null);
				int ih = image.getHeight(null);
				// The larger ratio fills the area and the image is centred. For example, a 100x100
				// image in a 200x100 area scales by 2 to 200x200 and is drawn from y -50, so half
				// of it falls outside the area.
				float scale = Math.max((float)width / iw, (float)height / ih);
				int sw = Math.round(iw * scale);
				int sh = Math.round(ih * scale);
				ig.drawImage(image, x + (width - sw) / 2, y + (height - sh) / 2, sw, sh, null);
			}
			else
			{
				ig.drawImage(image, x, y, width, height, null);
			}
		}
		ig.dispose();
	}

	private static int color(String rgb, String alpha)
	{
		// The first two characters of the RGB part, "0x", are skipped before it is read as hex,
		// and the alpha goes in the top byte. For example, "0xFF0000" with "128" gives 0x80FF0000.
		return Integer.parseInt(alpha.trim()) << 24 | Integer.parseInt(rgb.trim().substring(2), 16);
	}
}
