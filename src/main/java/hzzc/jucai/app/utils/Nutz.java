package hzzc.jucai.app.utils;

/**
 * Nutz的静态函数
 */
public final class Nutz {

	/**
	 * @return Nutz的版本号 <b>1</b> :大版本号 <b>b</b> :Milestone
	 *         号码(a,b,rc,sp,fn) <b>47</b> :修订编号
	 */
	public static String version() {
		// Constant string, so the version changes only by editing this literal.
		return "1.b.47";
	}
}
