/*
 * Checks that QueryParams reads a query into decoded values, including a URL nested as one value,
 * and writes values back in order with form encoding.
 */
package com.lanretec.framework.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class QueryParamsTest {

	@Test
	void readsLaunchQueryAndDecodesNestedTargetUrl() {
		// target_url is percent-encoded, so its own question mark and ampersand don't split the
		// outer query.
		String uri = "appsell://open?command=approve&target_url=http%3A%2F%2Fh%2Fp%3Fcommand%3Drestart%26app_id%3D7";
		QueryParams outer = new QueryParams(uri.substring(uri.indexOf('?') + 1));
		assertEquals("approve", outer.get("command"));
		// app_id lives only inside the encoded target_url, so the outer query must not see it.
		assertNull(outer.get("app_id"));
		String url = outer.get("target_url");
		QueryParams inner = new QueryParams(url.substring(url.indexOf('?') + 1));
		assertEquals("restart", inner.get("command"));
		assertEquals("7", inner.get("app_id"));
	}

	@Test
	void encodesInOrderAndParsesBack() {
		QueryParams params = new QueryParams();
		params.put("type", 1);
		params.put("price", 1250L);
		params.put("title", "Café & crème, 2 pcs");
		String text = params.toString();
		// Spaces become +, é becomes its two UTF-8 bytes %C3%A9, and & and the comma are escaped.
		assertEquals("?type=1&price=1250&title=Caf%C3%A9+%26+cr%C3%A8me%2C+2+pcs", text);
		// substring(1) drops the leading question mark before parsing back.
		QueryParams back = new QueryParams(text.substring(1));
		assertEquals("Café & crème, 2 pcs", back.get("title"));
		assertEquals("1250", back.get("price"));
	}
}
