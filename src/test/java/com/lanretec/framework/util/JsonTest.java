package com.lanretec.framework.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class JsonTest {

	private static JsonObject sample() {
		JsonObject inner = new JsonObject();
		inner.put("text", "q\"\\/\n\t\u0001é\ud83d\ude00");
		inner.put("none", (String) null);
		JsonArray list = new JsonArray();
		list.add(new DataString("555"));
		list.add(inner);
		list.add(null);
		JsonObject root = new JsonObject();
		root.put("id", 7);
		root.put("time", 1425488760000L);
		root.put("lat", 32.5f);
		root.put("ok", true);
		root.put("pic", new byte[] { 0, 1, (byte) 255 });
		root.put("list", list);
		return root;
	}

	@Test
	void textRoundTripKeepsOrderNestingEscapesAndBytes() {
		JsonObject root = sample();
		String text = root.toString();
		assertEquals("{\"id\":7,\"time\":1425488760000,\"lat\":32.5,\"ok\":true,\"pic\":\"AAH/\",\"list\":[\"555\","
				+ "{\"text\":\"q\\\"\\\\/\\n\\t\\u0001é\ud83d\ude00\",\"none\":null},null]}", text);
		JsonValue back = JsonParser.parse(text);
		assertEquals(root, back);
		assertEquals(text, back.toString());
		assertTrue(((JsonObject) back).getList("list").get(0) instanceof DataString);
		JsonObject spaced = (JsonObject) JsonParser.parse(" { \"a\" : [ 1.5e1 , \"\\u00e9\\/\" ] , \"b\":-2 } ");
		assertEquals("{\"a\":[15.0,\"é/\"],\"b\":-2}", spaced.toString());

		Payload payload = new Payload();
		payload.putInt("isSuccess", 1);
		Payload received = new Payload();
		received.put("stale", true);
		received.load(payload.toBytes());
		assertEquals(1, received.getInt("isSuccess", 0));
		assertFalse(received.has("stale"));
	}

	@Test
	void copyIsDeep() {
		JsonObject root = sample();
		String before = root.toString();
		JsonObject copy = (JsonObject) root.copy();
		copy.getList("list").remove(0);
		((JsonObject) copy.getList("list").get(0)).put("text", "changed");
		copy.put("id", 8);
		assertEquals(before, root.toString());
	}

	@Test
	void typedGettersCoerceAndFallBack() {
		JsonObject o = (JsonObject) JsonParser.parse("{\"price\":1250,\"half\":0.5,\"num\":\" 42 \",\"flag\":1,"
				+ "\"word\":\"abc\",\"obj\":{},\"nul\":null}");
		o.putLong("big", 5000000000L);
		assertEquals(1250, o.getInt("price", -1));
		assertEquals(1250.0, o.getNumber("price"));
		assertEquals(0.5f, o.getFloat("half", 0f));
		assertEquals(42L, o.getLong("num"));
		assertEquals(5000000000L, o.getLong("big", 0));
		assertEquals("1250", o.getString("price"));
		assertTrue(o.getBoolean("flag", false));
		assertEquals(-1, o.getInt("word", -1));
		assertEquals(0.0, o.getNumber("missing"));
		assertEquals(Long.MIN_VALUE, o.getLong("missing", Long.MIN_VALUE));
		assertTrue(o.getBoolean("obj", true));
		assertEquals("all", o.getString("missing", "all"));
		assertNull(o.getString("obj"));
		assertNull(o.getString("nul"));
		assertFalse(o.has("nul"));
		assertNull(o.getList("obj"));
		assertNull(o.getObject("word"));
		assertEquals("{}", o.getMap("obj").toString());
		o.remove("price");
		o.put("price", 3);
		assertTrue(o.toString().endsWith(",\"price\":3}"));
	}

	@Test
	void parseGivesNullForNullAndInvalidText() {
		assertNull(JsonParser.parse(null));
		String[] invalid = { "", "{", "[1,]", "{\"a\":1}x", "tru", "{a:1}", "\"\\q\"", "1.2.3" };
		for (int i = 0; i < invalid.length; i++) {
			assertNull(JsonParser.parse(invalid[i]), invalid[i]);
		}
	}

	@Test
	void equalityIsDeepAndIgnoresKeyOrderButNotArrayOrder() {
		assertTrue(JsonValue.areEqual(null, null));
		assertFalse(JsonValue.areEqual(null, new JsonArray()));
		assertFalse(JsonValue.areEqual(new JsonArray(), null));
		JsonValue a = JsonParser.parse("[{\"desc\":\"x\",\"price\":100},{\"desc\":\"y\"}]");
		JsonArray b = new JsonArray();
		JsonObject first = new JsonObject();
		first.put("price", 100);
		first.put("desc", "x");
		b.add(first);
		b.add(JsonParser.parse("{\"desc\":\"y\"}"));
		assertTrue(JsonValue.areEqual(a, b));
		assertEquals(a.hashCode(), b.hashCode());
		b.set(0, b.get(1));
		assertNotEquals(a, b);
		first.put("price", 101);
		assertNotEquals(JsonParser.parse("{\"desc\":\"x\",\"price\":100}"), first);
	}
}
