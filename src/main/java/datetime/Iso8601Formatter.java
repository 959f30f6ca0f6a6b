package datetime;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats dates as ISO 8601 text built by hand, with seconds always printed and milliseconds
 * optional.
 */
public class Iso8601Formatter {

	private static final TimeZone utcZone = TimeZone.getTimeZone("UTC");

	/**
	 * Produces an ISO 8601-formatted timestamp string given a particular Date,
	 * millisecond-inclusive flag, and timezone.
	 * The format looks like this:
	 * yyyy-MM-dd'T'HH:mm:ss[.SSS] followed by Z or +hh:mm / -hh:mm
	 *
	 * "If the offset from UTC is 0, Z is used (to meet ISO 8601 Part 1) instead of +00:00" -- so that's what this method does.
	 */
	public static String formatIso(Date d, boolean printMillis, TimeZone zone) {

		Calendar cal = new GregorianCalendar(zone, Locale.US);
		cal.setTime(d);

		int millisLen = printMillis ? 4 : 0; // 4 = '.' + 3 digits for millis
		// Initial size hint: 19 for "yyyy-MM-ddTHH:mm:ss", 4 for ".SSS", then 1 for 'Z' or 6 for
		// "+hh:mm". It uses the raw offset, so during daylight saving the builder may need to
		// grow.
		int capacity = 19 + millisLen + (zone.getRawOffset() == 0 ? 1 : 6);

		StringBuilder str = new StringBuilder(capacity);

		appendPadded(str, cal.get(Calendar.YEAR), 4);
		str.append('-');
		// Calendar.MONTH is zero-based, so January (0) prints as "01".
		appendPadded(str, cal.get(Calendar.MONTH) + 1, 2);
		str.append('-');
		appendPadded(str, cal.get(Calendar.DAY_OF_MONTH), 2);
		str.append('T');
		appendPadded(str, cal.get(Calendar.HOUR_OF_DAY), 2);
		str.append(':');
		appendPadded(str, cal.get(Calendar.MINUTE), 2);
		str.append(':');
		appendPadded(str, cal.get(Calendar.SECOND), 2);

		if (printMillis) {
			str.append('.');
			appendPadded(str, cal.get(Calendar.MILLISECOND), 3);
		}

		// The offset at this instant includes daylight saving. This offset, not the raw one,
		// decides whether 'Z' is printed.
		int offset = zone.getOffset(cal.getTimeInMillis());

		if (offset != 0) {
			// Integer division truncates toward zero, and abs is applied after it. Example:
			// -19800000 ms is -330 min, giving hours 5, minutes 30, and the sign char supplies
			// '-'.
			int hours = Math.abs((offset / (60 * 1000)) / 60);
			int minutes = Math.abs((offset / (60 * 1000)) % 60);

			char sign = offset >= 0 ? '+' : '-';

			str.append(sign);
			appendPadded(str, hours, 2);
			str.append(':');
			appendPadded(str, minutes, 2);
		} else {
			str.append('Z');
		}

		return str.toString();
	}

	/**
	 * Left-pads with zeros up to digits. Longer numbers are appended whole, never truncated.
	 */
	private static void appendPadded(StringBuilder str, int value, int digits) {
		String numStr = Integer.toString(value);

		for (int i = digits - numStr.length(); i > 0; i--) {
			str.append('0');
		}
		str.append(numStr);
	}

	/**
	 * Always UTC without milliseconds, so the result always ends in 'Z'.
	 */
	public static String format(Date d) {
		boolean WITHOUT_MILLIS = false;
		return formatIso(d, WITHOUT_MILLIS, utcZone);
	}
}
