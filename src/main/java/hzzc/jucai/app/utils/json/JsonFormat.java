/*
 * Carries the single printing flag that Json.toJson reads.
 */
package hzzc.jucai.app.utils.json;

/**
 * How Json.toJson prints: indented by default, on one line when compact.
 */
public class JsonFormat {

	/**
	 * Package-private, so only compact() and code in this package set or read it.
	 */
	boolean compact;

	public static JsonFormat compact() {
		JsonFormat f = new JsonFormat();
		f.compact = true;
		return f;
	}
}
