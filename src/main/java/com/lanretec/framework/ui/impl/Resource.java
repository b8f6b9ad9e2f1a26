/*
 * Wraps either a URL or an in-memory byte array; openStream reads from whichever was given,
 * checking the bytes first, and every call returns a new stream.
 */
package com.lanretec.framework.ui.impl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A file that ResourceManager found: shipped with the program, or by path; or an image held by
 * key, as PNG bytes.
 */
public class Resource {
	private final URL url;
	private final byte[] data;

	Resource(URL url) {
		this.url = url;
		this.data = null;
	}

	Resource(byte[] data) {
		this.url = null;
		this.data = data;
	}

	public InputStream openStream() {
		if (data != null) {
			return new ByteArrayInputStream(data);
		}
		try {
			return url.openStream();
		} catch (IOException e) {
			// An unreadable URL surfaces as an unchecked exception, so callers need no IOException
			// handling.
			throw new IllegalStateException("Cannot read " + url, e);
		}
	}
}
