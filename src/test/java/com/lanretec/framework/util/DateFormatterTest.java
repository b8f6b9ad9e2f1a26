/*
 * Checks that DateFormatter.format turns each date layout read from ResourceMap into the expected
 * text, with every instant built from local calendar fields.
 */
package com.lanretec.framework.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

import com.lanretec.resource.ResourceMap;

class DateFormatterTest {

	/**
	 * Builds the instant in the default time zone; the month is zero-based as in Calendar, so JULY
	 * is 6, not 7.
	 */
	private static String render(String key, int year, int month, int day, int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		// Without clear(), set() would keep the seconds and milliseconds of the current time, so
		// instants would differ from run to run.
		cal.clear();
		cal.set(year, month, day, hour, minute);
		return DateFormatter.format(ResourceMap.getString(key), cal.getTimeInMillis());
	}

	@Test
	void rendersEveryResourceLayout() {
		assertEquals("Dec 15, 2026 5:06PM", render("TXT_DATETIME_FULL", 2026, Calendar.DECEMBER, 15, 17, 6));
		assertEquals("Feb 4, 2015\n9:30AM", render("TXT_DATETIME_FULL_2LINES", 2015, Calendar.FEBRUARY, 4, 9, 30));
		assertEquals("yesterday at 11:59PM", render("TXT_YESTERDAY", 2026, Calendar.MARCH, 1, 23, 59));
		assertEquals("on Jul 31 at 10:00AM", render("TXT_THIS_YEAR", 2026, Calendar.JULY, 31, 10, 0));
		assertEquals("on Jan 1, 2014", render("TXT_OTHER_YEAR", 2014, Calendar.JANUARY, 1, 0, 0));
	}

	/**
	 * Hours 0 and 12 are both expected to show as 12: 0:05 gives 12:05AM and 12:00 gives 12:00PM.
	 */
	@Test
	void midnightAndNoonAreTwelve() {
		assertEquals("yesterday at 12:05AM", render("TXT_YESTERDAY", 2026, Calendar.MAY, 2, 0, 5));
		assertEquals("yesterday at 12:00PM", render("TXT_YESTERDAY", 2026, Calendar.MAY, 2, 12, 0));
	}
}
