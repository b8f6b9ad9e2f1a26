/*
 * Formats a millisecond time by walking a %-token layout one character at a time and reading each
 * field from a Calendar in the default zone. Month names and the AM/PM word come from ResourceMap
 * texts, so the output follows the current string table.
 */
package com.lanretec.framework.util;

import java.util.Calendar;

import com.lanretec.resource.ResourceMap;

/**
 * Renders a time in the default time zone through a %-layout of the resource texts, such as
 * "%F%*N %D, %Y %F%*I:%T%A" giving "Dec 15, 2026 5:06PM".
 */
public class DateFormatter {
	private static final String[] MONTH_KEYS = {
		"TXT_SHORT_JANUARY", "TXT_SHORT_FEBUARY", "TXT_SHORT_MARCH", "TXT_SHORT_APRIL",
		"TXT_SHORT_MAY", "TXT_SHORT_JUNE", "TXT_SHORT_JULY", "TXT_SHORT_AUGUST",
		"TXT_SHORT_SEPTEMBER", "TXT_SHORT_OCTOBER", "TXT_SHORT_NOVEMBER", "TXT_SHORT_DECEMBER"
	};

	/**
	 * Tokens: %*N month name, %D day of month, %Y year, %*I hour 1-12, %T minutes in two
	 * digits, %A the AM/PM text, %F nothing. Other text is copied as it is.
	 */
	public static String format(String layout, long timeMillis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeMillis);
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < layout.length()) {
			char c = layout.charAt(i++);
			if (c != '%') {
				out.append(c);
				continue;
			}
			// '*' asks for the textual or unpadded form, the only form the layouts use.
			if (layout.charAt(i) == '*') {
				// The '*' only marks the form and is skipped, so "%*N" and "%N" both give the
				// month name.
				i++;
			}
			// A token letter that matches no case is consumed and appends nothing.
			switch (layout.charAt(i++)) {
			case 'N':
				out.append(ResourceMap.getString(MONTH_KEYS[cal.get(Calendar.MONTH)]));
				break;
			case 'D':
				out.append(cal.get(Calendar.DAY_OF_MONTH));
				break;
			case 'Y':
				out.append(cal.get(Calendar.YEAR));
				break;
			case 'I':
				// Calendar.HOUR runs from 0 to 11, so 0 is shown as 12: at 00:30 it reads 0 and
				// prints "12", and at 17:06 it reads 5 and prints "5".
				int hour = cal.get(Calendar.HOUR);
				out.append(hour == 0 ? 12 : hour);
				break;
			case 'T':
				// Minutes are zero-filled to two digits, so 6 minutes gives "06" and 45 gives
				// "45".
				out.append(StringUtil.pad(cal.get(Calendar.MINUTE), 2));
				break;
			case 'A':
				out.append(ResourceMap.getString(cal.get(Calendar.AM_PM) == Calendar.AM ? "TXT_AM" : "TXT_PM"));
				break;
			case 'F':
				break;
			}
		}
		return out.toString();
	}
}
