/*
 * Parses text into a java.util.Date and returns null for blank input.
 */
package hzzc.jucai.app.utils.castor.castor;

import hzzc.jucai.app.utils.lang.Strings;
import hzzc.jucai.app.utils.lang.Times;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class String2Datetime extends DateTimeCastor<String, Date> {

	public String2Datetime() {}

	@Override
	public Date cast(String src, Class<?> toType, String ... args) {
		if (Strings.isBlank(src))
			return null;
		// The full date-time pattern is tried first. Only when it throws ParseException is the
		// date-only pattern tried, through the non-throwing parser.
		try {
			return Times.parse(dateTimeFormat, src);
		}
		catch (ParseException e) {
			return Times.parseWithoutException(dateFormat, src);
		}
	}

	@Override
	String cast(Calendar src, Class<?> toType, String... args) {
		return null;
	}

}
