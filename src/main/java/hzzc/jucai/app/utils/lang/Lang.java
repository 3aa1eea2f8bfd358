/*
 * Two static helpers: one joins items with a separator, the other turns any Throwable into
 * something that can be thrown unchecked.
 */
package hzzc.jucai.app.utils.lang;

public class Lang {

	/**
	 * Joins the items with the separator between them.
	 */
	public static StringBuilder concat(Object separator, Object[] items) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (i > 0)
				sb.append(separator);
			// Null items are appended as "null", so {1, null} with "," gives "1,null"; an empty
			// array gives an empty builder.
			sb.append(items[i]);
		}
		return sb;
	}

	/**
	 * For "throw Lang.wrapThrow(e)": unchecked exceptions as they are, others wrapped.
	 */
	public static RuntimeException wrapThrow(Throwable e) {
		if (e instanceof RuntimeException)
			return (RuntimeException) e;
		return new RuntimeException(e);
	}
}
