/*
 * A static key-to-image cache. put fills it or removes from it; get looks in it first and
 * otherwise reads a PNG resource on the class path, caching what it reads.
 */
package com.lanretec.framework.ui.layout;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.imageio.ImageIO;

/**
 * The images that image items and button backgrounds draw, by key: those put here by the app's
 * image store, else a PNG shipped as the resource images/key.png. A key with neither has no image
 * and is drawn as a blank placeholder.
 */
public class LayoutImages
{
	/**
	 * One table shared by the whole process, keyed by the image key string.
	 */
	private static final Hashtable images = new Hashtable();

	/**
	 * Stores the image under the key; null removes it.
	 */
	public static void put(String key, Image image)
	{
		if(image == null)
			images.remove(key);
		else
			images.put(key, image);
	}

	/**
	 * The image of the key, or null when there is none.
	 */
	public static Image get(String key)
	{
		Image image = (Image)images.get(key);
		if(image != null)
			return image;
		// The key goes into the resource path as it is, so "icons/ok" reads /images/icons/ok.png.
		InputStream in = LayoutImages.class.getResourceAsStream("/images/" + key + ".png");
		if(in == null)
			return null;
		try
		{
			image = ImageIO.read(in);
			in.close();
		}
		catch(IOException e)
		{
			// A read failure returns null and caches nothing.
			return null;
		}
		// A null or missing image is not cached, so the resource is looked up again on each call.
		if(image != null)
			images.put(key, image);
		return image;
	}
}
