/*
 * Static bank-name lookup from a fixed map filled once when the class loads.
 */
package hzzc.jucai.app.ui.bank.activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 银行卡BIN: the bank name for the card number's first six digits, from a small table of common
 * debit card prefixes. An unknown prefix gives "未知银行", never null.
 */
public class BankCardBin {

	private static final Map<String, String> BINS = new HashMap<String, String>();

	static {
		BINS.put("622848", "农业银行");
		BINS.put("622202", "工商银行");
		BINS.put("621700", "建设银行");
		BINS.put("456351", "中国银行");
		BINS.put("622588", "招商银行");
		BINS.put("622262", "交通银行");
		BINS.put("621799", "邮储银行");
	}

	/**
	 * @param bin    the card number, or its first digits
	 * @param offset where the six BIN digits start in bin
	 */
	public static String getNameOfBank(String bin, int offset) {
		String name = null;
		// For example, "6222021234567890123" with offset 0 reads "622202", which is 工商银行. A string
		// shorter than offset + 6 gives 未知银行, and a negative offset makes substring throw once the
		// length check passes.
		if (bin != null && bin.length() >= offset + 6) {
			name = BINS.get(bin.substring(offset, offset + 6));
		}
		return name == null ? "未知银行" : name;
	}
}
