package hzzc.jucai.app.utils.castor.castor;

import hzzc.jucai.app.utils.lang.Strings;
import hzzc.jucai.app.utils.lang.Times;

import java.util.Calendar;
import java.util.Date;

public class String2Calendar extends DateTimeCastor<String, Calendar> {

	public String2Calendar() {}

	@Override
	public Calendar cast(String src, Class<?> toType, String... args) {
		// Blank input gives null instead of a Calendar.
		if (Strings.isBlank(src))
			return null;
		Calendar c = Calendar.getInstance();
		// Only the combined date-time pattern is tried, in the default time zone; other text gives null.
		Date d = Times.parseWithoutException(dateTimeFormat, src);
		if (d == null)
			return null;
		c.setTime(d);
		return c;
	}

	@Override
	String cast(Calendar src, Class<?> toType, String... args) {
		return null;
	}
}
