/*
 * Click throttling in which both checks share and update one static timestamp of the last accepted
 * click.
 */
package hzzc.jucai.app.utils;

/**
 * 是否快速点击 是否快速双击
 */
public class ReClick {

	private static long lastClickTime;

	/**
	 * 是否快速点击事件
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A rejected click leaves the timestamp unchanged, so the 800 ms window runs from the last
		// accepted click.
		if (timeD >= 0 && timeD < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 判断是否双击
	 */
	public static boolean isDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 2000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

}
