/*
 * A JsonObject that turns into UTF-8 bytes of its compact JSON text and back. load clears the
 * shared keys and values fields, then fills them from a parsed object, so after the round trip
 * toBytes then load the same pairs come back in the same order.
 */
package com.lanretec.framework.util;

import java.nio.charset.StandardCharsets;

/**
 * A key/value bundle sent between processes, written as JSON text in UTF-8.
 */
public class Payload extends JsonObject {

	public Payload() {
	}

	/** Replaces the contents with the bundle in the bytes; bytes that hold no JSON object leave it empty. */
	public void load(byte[] data) {
		// Both structures are cleared first, so nothing from earlier contents survives even when
		// the bytes do not parse.
		keys.removeAllElements();
		values.clear();
		JsonValue parsed = JsonParser.parse(new String(data, StandardCharsets.UTF_8));
		if (parsed instanceof JsonObject) {
			JsonObject source = (JsonObject) parsed;
			// The parsed object's key order and value nodes are taken over directly, so the key
			// order stays as in the text.
			keys.addAll(source.keys);
			values.putAll(source.values);
		}
	}

	public byte[] toBytes() {
		return toString().getBytes(StandardCharsets.UTF_8);
	}
}
