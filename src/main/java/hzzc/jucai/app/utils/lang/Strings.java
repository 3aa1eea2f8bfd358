/*
 * Static text checks for blank and bracketed text, plus a comma splitter that drops empty pieces.
 */
package hzzc.jucai.app.utils.lang;

import java.util.ArrayList;
import java.util.List;

public class Strings {

	/**
	 * True for null, empty or whitespace only.
	 */
	public static boolean isBlank(CharSequence cs) {
		return cs == null || cs.toString().trim().isEmpty();
	}

	/**
	 * True when the text, leading and trailing blanks ignored, starts with left and ends with
	 * right, e.g. " [1,2] " for '[' and ']'.
	 */
	public static boolean isQuoteByIgnoreBlank(CharSequence cs, char left, char right) {
		String s = cs.toString().trim();
		// A single character fails the length test even when it equals both left and right.
		return s.length() > 1 && s.charAt(0) == left && s.charAt(s.length() - 1) == right;
	}

	/**
	 * Splits on commas, trims each part and drops the blank ones.
	 */
	public static String[] splitIgnoreBlank(String s) {
		List<String> list = new ArrayList<String>();
		// Example: " a, ,b," gives {"a", "b"}; a null argument throws NullPointerException.
		for (String part : s.split(",")) {
			if (!isBlank(part))
				list.add(part.trim());
		}
		return list.toArray(new String[list.size()]);
	}
}
