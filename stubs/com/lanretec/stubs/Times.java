/*
 * Each call builds a new GMT SimpleDateFormat, so no formatter instance is ever shared between
 * threads.
 */
package com.lanretec.stubs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Times as the app reads them: ISO strings YYYY-MM-DDTHH:MM:SS.mmmZ in GMT.
 */
class Times {
	static String iso(long millis) {
		return format().format(new Date(millis));
	}

	static String now() {
		return iso(System.currentTimeMillis());
	}

	/** Reads back a string made by iso. */
	static long millis(String iso) {
		try {
			return format().parse(iso).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException(iso);
		}
	}

	/** The start of the current month in GMT, in milliseconds. */
	static long monthStart() {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar.getTimeInMillis();
	}

	private static SimpleDateFormat format() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format;
	}
}
