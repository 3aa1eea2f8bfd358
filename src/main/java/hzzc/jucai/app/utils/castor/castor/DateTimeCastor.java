/*
 * Gives the date and time castors three shared patterns (date, date-time and time) and a hook that
 * turns a Calendar into text.
 */
package hzzc.jucai.app.utils.castor.castor;

import hzzc.jucai.app.utils.castor.Castor;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Base of the date and time castors: the shared formats they parse and print with (subclasses
 * clone them or go through Times, which clones).
 */
public abstract class DateTimeCastor<FROM, TO> extends Castor<FROM, TO> {

	protected static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	protected static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	protected static final DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	/**
	 * Package-private, so only castors in this package can implement it.
	 */
	abstract String cast(Calendar src, Class<?> toType, String... args);
}
