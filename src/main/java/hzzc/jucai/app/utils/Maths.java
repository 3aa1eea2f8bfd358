/*
 * Integer helpers: isNum accepts any object whose toString parses as a long, and getInt parses
 * toString as an int.
 */
package hzzc.jucai.app.utils;

/**
 * 提供数学模型的工具类
 */
public class Maths {

	/**
	 * 判断是否是整数
	 */
	public static boolean isNum(Object obj) {
		if (obj == null)
			return false;
		try {
			Long.parseLong(obj.toString());
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static int getInt(Object obj) {
		return Integer.parseInt(obj.toString());
	}

}
