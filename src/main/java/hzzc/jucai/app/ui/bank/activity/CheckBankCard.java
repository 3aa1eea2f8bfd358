/*
 * Static Luhn check for bank card numbers.
 */
package hzzc.jucai.app.ui.bank.activity;

/**
 * 银行卡号校验 (Luhn): from the right, every second digit is doubled (minus 9 above 9) and the
 * sum of all digits must end in 0. Anything but digits fails.
 */
public class CheckBankCard {

	public static boolean checkBankCard(String cardNo) {
		if (cardNo == null || !cardNo.matches("\\d{2,}")) {
			return false;
		}
		int sum = 0;
		// n counts from the right, so the last digit is never doubled; e.g. 79927398713 sums to 70
		// and passes.
		for (int i = cardNo.length() - 1, n = 0; i >= 0; i--, n++) {
			int digit = cardNo.charAt(i) - '0';
			if (n % 2 == 1) {
				digit *= 2;
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
		}
		return sum % 10 == 0;
	}
}
