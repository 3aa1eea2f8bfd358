/*
 * Static region lookup whose only state is a map filled once when the class loads.
 */
package hzzc.jucai.app.ui.bank.activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 农业银行开户地: the region for digits 7 to 10 of a 19-digit card, looked up by their first two
 * digits in a small sample table of province codes. An unknown code gives "未知地区", never null.
 */
public class ABCBankAddr {

	private static final Map<String, String> REGIONS = new HashMap<String, String>();

	static {
		REGIONS.put("11", "北京");
		REGIONS.put("31", "上海");
		REGIONS.put("33", "浙江");
		REGIONS.put("44", "广东");
	}

	/**
	 * For example, "3312" gives "33", which is 浙江. A null code, a one-character code or an
	 * unlisted prefix all give 未知地区.
	 */
	public static String getAddrOfBank(String code) {
		String addr = null;
		if (code != null && code.length() >= 2) {
			addr = REGIONS.get(code.substring(0, 2));
		}
		return addr == null ? "未知地区" : addr;
	}
}
