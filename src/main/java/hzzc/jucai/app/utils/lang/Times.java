/*
 * Formats and parses dates with a private copy of the given DateFormat, leaving the caller's
 * instance untouched.
 */
package hzzc.jucai.app.utils.lang;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Date parsing and printing. The format is cloned for each call, since a DateFormat keeps
 * mutable state and the castors share theirs.
 */
public class Times {

	public static String format(DateFormat fmt, Date d) {
		return ((DateFormat) fmt.clone()).format(d);
	}

	public static Date parse(DateFormat fmt, String s) throws ParseException {
		// Parsing starts at the beginning and may stop before the end, so any trailing text is
		// ignored.
		return ((DateFormat) fmt.clone()).parse(s);
	}

	/**
	 * @return null when the text does not parse
	 */
	public static Date parseWithoutException(DateFormat fmt, String s) {
		try {
			// Only ParseException turns into null; every other exception still propagates.
			return parse(fmt, s);
		} catch (ParseException e) {
			return null;
		}
	}
}
