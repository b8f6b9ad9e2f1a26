package com.lanretec.framework.ui.impl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A file that ResourceManager found: shipped with the program, or by path.
 */
public class Resource {
	private final URL url;

	Resource(URL url) {
		this.url = url;
	}

	public InputStream openStream() {
		try {
			return url.openStream();
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + url, e);
		}
	}
}
