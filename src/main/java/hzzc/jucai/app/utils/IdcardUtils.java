/*
 * Checks the length, characters and birth date of an identity card number, and for 18-digit
 * numbers also its check character; it also reads the sex from the sequence digit.
 */
package hzzc.jucai.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号码校验: 15-digit numbers (birth date yyMMdd in the 1900s) and 18-digit numbers (birth
 * date yyyyMMdd, last character the ISO 7064 MOD 11-2 check digit, 0-9 or X).
 */
public class IdcardUtils {

    /**
     * Weight of each of the first 17 digits in the check sum.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * Check character for each value of sum % 11, taken by index.
     */
    private static final String CHECK_CODES = "10X98765432";

    public static boolean validateCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        String card = idCard.trim();
        if (card.length() == 15) {
            // The six-digit date gets the century in front, so "491231" at positions 6 to 11 is
            // checked as 19491231.
            return card.matches("\\d{15}") && isBirthday("19" + card.substring(6, 12));
        }
        // A lower-case x passes here and is upper-cased in the comparison below.
        if (card.length() != 18 || !card.matches("\\d{17}[0-9Xx]") || !isBirthday(card.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: a sum of 145 leaves 145 % 11 = 2, and the check character at index 2 is 'X'.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(card.charAt(17));
    }

    /** 性别: the sequence digit (15th of 15, 17th of 18) is odd for men. */
    public static String getGenderByIdCard(String idCard) {
        String card = idCard.trim();
        // Expects a non-null number that is already 15 or 18 characters long; any other length is
        // read at the 17th character.
        int digit = card.charAt(card.length() == 15 ? 14 : 16) - '0';
        return digit % 2 == 1 ? "M" : "F";
    }

    /** yyyyMMdd: a real calendar day from 1900 up to today. */
    private static boolean isBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects days such as 19990230 instead of rolling them over into
        // March.
        format.setLenient(false);
        try {
            Date birthday = format.parse(yyyyMMdd);
            // A date after the current moment fails, and so does a year before 1900.
            return Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900 && !birthday.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
