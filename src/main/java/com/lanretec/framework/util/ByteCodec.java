/*
 * A static Base64 encoding helper built on java.util.Base64, with no instances.
 */
package com.lanretec.framework.util;

import java.util.Base64;

/**
 * Turns bytes into printable Base64 text.
 */
public class ByteCodec {
	/**
	 * The private constructor keeps the class from being instantiated, since all its members are
	 * static.
	 */
	private ByteCodec() {
	}

	/** Returns the Base64 text of the bytes, as ASCII bytes. */
	public static byte[] encode(byte[] bytes) {
		return Base64.getEncoder().encode(bytes);
	}
}
