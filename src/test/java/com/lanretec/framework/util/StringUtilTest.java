/*
 * Checks StringUtil's resource-backed format, zero padding, split and replace, and
 * HtmlText.escape, each against its expected output.
 */
package com.lanretec.framework.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class StringUtilTest {

	@Test
	void formatFillsPlacesInAnyOrderAndIgnoresUnusedArgs() {
		// The key is read as a resource pattern, and its places take the arguments out of order:
		// the second argument, 20, comes first, and the third is never used.
		assertEquals("20% OFF on Pizza, come check it out!",
				StringUtil.format("!TXT_COUPON_NOTIF_DISCOUNT", new Object[] {"Pizza", Integer.valueOf(20), "unused"}));
		assertEquals("no places", StringUtil.format("no places", new Object[] {"x"}));
	}

	@Test
	void formatZeroFillsToTheGivenWidth() {
		// 9 and 5 come out as 09 and 05; the second day name is left unused by this pattern.
		assertEquals("Mon: 09:05 to 17:30", StringUtil.format("!TXT_OPENINGHOURS_SINGLEDAY",
				new Object[] {"Mon", "Tue", Integer.valueOf(9), Integer.valueOf(5), Integer.valueOf(17), Integer.valueOf(30)}));
		assertEquals("045", StringUtil.pad(45, 3));
	}

	@Test
	void splitKeepsEmptyFieldsAndGivesNoneForEmptyText() {
		// Two adjacent separators give an empty middle field, and empty text gives no fields
		// rather than one empty field.
		assertArrayEquals(new String[] {"MSG", "", "text"}, StringUtil.split("MSG||text", '|'));
		assertArrayEquals(new String[] {"a"}, StringUtil.split("a", '|'));
		assertEquals(0, StringUtil.split("", '|').length);
	}

	@Test
	void replaceChangesEveryOccurrence() {
		assertEquals("A, B, C", StringUtil.replace("A\nB\nC", "\n", ", "));
	}

	@Test
	void htmlEscapeCoversMarkupCharsAndKeepsLinkChars() {
		// The angle brackets, double and single quotes, and ampersand are escaped, while dots,
		// plus signs, parentheses and @ stay as they are.
		assertEquals("&lt;a href=&quot;x&quot;&gt;Tom&#39;s &amp; www.x.com +1 (2) a@b",
				HtmlText.escape("<a href=\"x\">Tom's & www.x.com +1 (2) a@b"));
		assertNull(HtmlText.escape(null));
	}
}
