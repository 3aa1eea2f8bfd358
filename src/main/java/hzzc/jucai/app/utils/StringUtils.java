/*
 * Static string helpers: emptiness tests, an uppercase hex MD5 digest, regex checks for phone
 * numbers, email and passwords, masking of phone numbers, bank cards and user names, amount
 * comparisons and formatting, and a gender lookup from an ID number. The methods keep no state and
 * depend on one another only through the shared isEmpty checks.
 */
package hzzc.jucai.app.utils;

import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 字符串工具
 */
public class StringUtils {
    /**
     * 判断字符串是否为空
     */
    public static boolean isEmpty(String str) {
        if (str == null || str.equals("") || str.length() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断字符串List是否为空
     */
    public static boolean isEmpty(List<PathMap> list) {
        if (list == null || list.size() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断Map是否为空
     */
    public static boolean isEmpty(PathMap map) {
        // Treats a map as empty when it is null, has no entries or prints as "{}".
        if (map == null || "{}".equals(map.toString())
                || "".equals(map.toString()) || map.size() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * md5
     */
    public static String MD5(String s) {
        try {
            // Hashes the bytes of the platform default charset and returns 32 uppercase hex
            // characters, or null if the digest cannot be computed.
            byte[] btInput = s.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            char[] str = new char[md.length * 2];
            int k = 0;
            for (byte byte0 : md) {
                // The byte is sign-extended to an int, so the high nibble is taken by shifting and
                // masking with 0xf: byte 0xAB gives 'A' here and 'B' from the low nibble.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static final char hexDigits[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 判断字符串是否相等
     */
    public static boolean isEqual(String str1, String str2) {
        // Returns false when either side is null or empty, even when both are empty.
        if (isEmpty(str1) || isEmpty(str2)) {
            return false;
        }
        if (Objects.equals(str1, str2) || str1.equals(str2)) {
            return true;
        }

        return false;
    }

    /**
     * 验证手机号或固定电话号码是否合法
     */
    public static boolean checkMobileNumber(String mobileNumber) {
        boolean flag = false;
        try {
            // Accepts 11 digits starting with 13, 14, 15, 17 or 18, or a landline of 0 plus 2
            // digits, a dash and 8 digits, or 0 plus 3 digits, a dash and 7 digits, e.g.
            // "010-12345678". A null input makes matcher throw, and the catch turns that into
            // false.
            Pattern regex = Pattern.compile(
                    "^(((13[0-9])|(14[0-9])|(15([0-9]))|(17[0-9])|(18[0-9]))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$");
            Matcher matcher = regex.matcher(mobileNumber);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * 验证邮箱是否合法
     * 
     * @param email 邮箱
     */
    public static boolean checkEmail(String email) {
        boolean flag = true;
        if (isEmpty(email)) {
            flag = false;
            return flag;
        }
        // Requires a local part of letters, digits, underscore, dash or dot, an @, then either a
        // bracketed three-octet IP prefix or one or more dot-terminated labels, and a final part
        // of 2–4 letters or 1–3 digits with an optional closing bracket.
        String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(email);
        flag = matcher.matches();
        return flag;
    }

    /**
     * 切除头条多余文字
     * 
     * @param length 保留的文字长度
     */
    public static String stringDelete(String str, int length) {
        // Strings no longer than length come back unchanged; longer ones are cut and suffixed, so
        // ("abcdef", 3) gives "abc...". Null or empty input gives "".
        if (!isEmpty(str)) {
            if (str.length() <= length) {
                System.out.println(1);
            } else {
                str = str.substring(0, length);
                str = str + "...";
            }
        } else {
            str = "";
        }
        return str;
    }

    /**
     * 
     * 功能描述：隐藏手机号中间四位
     */
    public static String showPhone(String phone) {
        String phone_ = phone;
        if (!isEmpty(phone_)) {
            // Keeps the first 3 and last 4 characters, so "13812345678" becomes "138****5678";
            // input must have at least 4 characters.
            phone_ = phone.substring(0, 3) + "****"
                    + phone.substring(phone.length() - 4);
        }
        return phone_;
    }

    /**
     * 
     * 功能描述： 银行卡显示为尾号 银行卡后四位 首位四位一组逢双 + 空格
     */
    public static String showBankCard(String str) {
        if (!isEmpty(str)) {
            String bankCard = "";
            // Returns the last four characters; for an odd total length a space follows the first
            // of them, so a 19-digit number ending 1234 gives "1 234" and a 16-digit one gives
            // "1234".
            bankCard = str.substring(str.length() - 4);
            if (str.length() % 2 != 0) {
                bankCard = bankCard.substring(0, 1) + " "
                        + bankCard.substring(1, bankCard.length());
            }
            return bankCard;
        }
        return str;
    }

    /**
     * 
     * 功能描述： 显示位尾号银行卡 4为一分组，最后四位显示实际位数
     */
    public static String showBankCardAll(String str) {
        if (!isEmpty(str)) {
            // The three masked groups are fixed whatever the card length; only the last four
            // characters are real.
            String bankCard = "**** **** **** "
                    + str.substring(str.length() - 4);
            return bankCard;
        }
        return str;
    }

    /**
     * 银行卡尾号4位
     */
    public static String showBankCardForEndNum_4(String str) {
        if (!isEmpty(str)) {
            String bankCard = str.substring(str.length() - 4);
            return bankCard;
        }
        return str;
    }

    /**
     * 
     * 功能描述：验证输入是否全为数字 true 数字金额 false 非数字
     */
    public static boolean isAllNumber(String str) {
        if (isEmpty(str)) {
            return false;
        }
        // Only ASCII digits match; signs, decimal points and spaces make the result false.
        return str.matches("[0-9]+");
    }

    /**
     * 
     * 功能描述：输入金额不超过剩余值
     */
    public static boolean isMaxNubmer(String shuruNumber, String syNumber) {
        // True when either value is empty, when input ≥ remaining or when input ≤ 0; false only
        // when 0 < input < remaining, e.g. ("50", "100") is false and ("100", "100") is true.
        // Non-numeric text throws NumberFormatException.
        if (isEmpty(shuruNumber) || isEmpty(syNumber)) {
            return true;
        }
        double shuru = Double.parseDouble(shuruNumber);
        double sy = Double.parseDouble(syNumber);
        if (shuru >= sy) {
        } else if (shuru <= 0) {
        } else {
            return false;
        }
        return true;
    }

    /**
     * 
     * 功能描述：等于剩余值
     */
    public static boolean isDengyu(String shuruNumber, String syNumber) {
        // True when either value is empty; otherwise true only when the input is positive and
        // exactly equal to the remaining value.
        if (isEmpty(shuruNumber) || isEmpty(syNumber)) {
            return true;
        }
        double shuru = Double.parseDouble(shuruNumber);
        double sy = Double.parseDouble(syNumber);
        if (shuru <= 0) {
            return false;
        } else {
            if (shuru == sy) {
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 
     * 功能描述：输入金额不超过剩余值
     */
    public static boolean isMaxNubmer(String shuruNumber, String syNumber,
            boolean falg) {
        // falg does not affect the result. This returns true when input > remaining or remaining ≤
        // 0, so ("100", "100") is false, unlike the two-argument version.
        if (isEmpty(shuruNumber) || isEmpty(syNumber)) {
            return true;
        }
        double shuru = Double.parseDouble(shuruNumber);
        double sy = Double.parseDouble(syNumber);
        if (shuru > sy) {
        } else if (sy <= 0) {
        } else {
            return false;
        }
        return true;
    }

    /*
     * boolean isChinese(char ch) 是否中文 boolean containsChinese(String str)
     * 验证字符串是否含有中文
     */
    public static boolean isChinese(char ch) {
        int unicode_zh1 = 19968;// 0x4e00
        int unicode_zh2 = 171941;

        if (ch >= unicode_zh1 && ch <= unicode_zh2) {
            return true;
        }

        return false;
    }

    public static boolean containsChinese(String str) {
        // Null or whitespace-only text returns false before the character scan.
        if (str == null || "".equals(str.trim())) {
            return false;
        }

        for (int i = 0; i < str.length(); i++) {
            if (isChinese(str.charAt(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * 根据身份证号获取性别
     */
    public static String boyOrGril(String cardNo) {
        String cardNoNew = cardNo.trim();
        String result = "";
        // Any length other than 15 or 18 returns "". A non-digit in the gender position other than
        // x or e throws NumberFormatException.
        if (cardNoNew.length() == 15 || cardNoNew.length() == 18) {
            if (cardNoNew.length() == 15 || cardNoNew.length() == 18) {
                // 15位数取最后一位, 18位数取第17位 (最后一位是校验码)
                int sexAt = cardNoNew.length() == 18 ? 16 : 14;
                String sexNum = cardNoNew.substring(sexAt, sexAt + 1);
                if (!sexNum.trim().toLowerCase().equals("x")
                        && !sexNum.trim().toLowerCase().equals("e")) { // 性别位如果是字母e或者x就是男
                    int sex = Integer.parseInt(sexNum) % 2;
                    if (sex == 0) {// 偶数为女，奇数为男
                        result = "女";
                    } else {
                        result = "男";
                    }
                } else { // 性别位如果是字母e或者x= 男
                    result = "男";
                }
            }
        }
        return result;
    }

    public static String addOneTime() {
        // Formats the time one minute (60 000 ms) from now.
        long currentTime = System.currentTimeMillis() + 60 * 1000;
        Date date = new Date(currentTime);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA);//设置日期格式
        String nowTime = df.format(date);
        return nowTime;
    }

    /**
     * 
     * 功能描述：用户名脱敏
     */
    public static String showUserName(String userName) {
        String userNameFormat = "";

        if (!isEmpty(userName)) {

            // Length 1 is shown unchanged, 2 as the first character plus " *", 3 as the first
            // character plus " * *", and 4 or more as the first two characters plus " * *", e.g.
            // "abcdef" gives "ab * *".
            switch (userName.length()) {
            case 1:
                userNameFormat = userName;
                break;
            case 2:
                userNameFormat = userName.substring(0, 1) + " *";
                break;
            case 3:
                userNameFormat = userName.substring(0, 1) + " * *";
                break;
            case 4:
                userNameFormat = userName.substring(0, 2) + " * *";
                break;
            default:
                userNameFormat = userName.substring(0, 2) + " * *";
                break;
            }
            return userNameFormat;
        }
        return userName;
    }

    /**
     * 金额格式化 3.1500,0000 == 3.15 ,0.44 == 0.44 , 8 == 8 ,0100 == 100
     */
    public static String currencyFormat(String string) {
        if (!isEmpty(string)) {
            // Formats with the default locale's NumberFormat, which drops trailing zeros, rounds
            // to at most three decimals and groups thousands, so "3.1500" gives "3.15" and "0100"
            // gives "100". Any value that formats as "0" is shown as "0.00".
            NumberFormat nf = NumberFormat.getInstance();
            String str_ = nf.format(Double.valueOf(string));
            if (str_.equals("0")) {
                str_ = "0.00";
            }

            return str_;
        }
        return string;
    }

    /**
     * 功能描述 验证密码格式
     */
    public static boolean isValidPassword(String password) {
        boolean flag = false;
        if (!isEmpty(password)) {
            // The two lookaheads reject all-digit and all-letter strings, so a valid password has
            // 6–16 ASCII letters and digits with at least one of each.
            String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";

            flag = password.matches(regex);
        }

        return flag;
    }

    public static String bankNumberFormat(String bankNumber) {
        // Builds the mask for every character except the last four, with a space before each
        // fourth star: a 16-character number gives 12 stars as "**** **** ****". Inputs of 5 or
        // fewer characters give a single "*".
        StringBuffer point = new StringBuffer("*");
        for (int j = 1; j < bankNumber.length() - 4; j++) {
            if ((j) % 4 == 0) {
                point = point.append(" ");
            }
            point = point.append("*");
        }
        return point.toString();
    }
}
