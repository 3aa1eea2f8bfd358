/*
 * Formats a java.sql.Time as text with a per-call clone of the inherited timeFormat, so calls
 * never share one mutable formatter.
 */
package hzzc.jucai.app.utils.castor.castor;

import java.sql.Time;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class SqlTime2String extends DateTimeCastor<Time, String> {

	public SqlTime2String() {}

	@Override
	public String cast(Time src, Class<?> toType, String ... args) {
		return ((DateFormat)timeFormat.clone()).format(new Date(src.getTime()));
	}

	@Override
	String cast(Calendar src, Class<?> toType, String... args) {
		return null;
	}

}
