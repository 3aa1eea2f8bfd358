/*
 * String flag values where most yes/no pairs use "1" for true and "0" for false, but the result
 * pair is reversed, with "0" for success and "1" for failure. JucaiApi declares its own separate
 * constants with the same two result values. Every constant is a String, so callers compare them
 * as text.
 */
package hzzc.jucai.app.config;

public class FlagCode {

    /**
     * Held as a String, so any numeric comparison needs it parsed first.
     */
    public static final String INVETMONEY_MIN = "50";

    /**
     * 成功标记值 0
     */
    public static final String RESULT_SUCCESS = "0";
    /**
     * 错误标记值 1
     */
    public static final String RESULT_FAIL = "1";

    /**
     * 用户已登录 1
     */
    public static final String LOGIN_TRUE = "1";

    /**
     * 用户账号未登录 0
     */
    public static final String LOGIN_FALSE = "0";
    /**
     * 用户已经绑定手机 1
     */
    public static final String MOBILE_TRUE = "1";
    /**
     * 用户未绑定手机 0
     */
    public static final String MOBILE_FALSE = "0";

    /**
     * 满足银行卡绑定条件 1
     */
    public static final String BANKCARD_BINGDING_TRUE = "1";
    /**
     * 不满足银行卡绑定条件 0
     */
    public static final String BANKCARD_BINGDING_FALSE = "0";

    /**
     * 用户已经实名认证 1
     */
    public static final String REALNAME_TRUE = "1";
    /**
     * 用户未实名认证 0
     */
    public static final String REALNAME_FALSE = "0";

    /**
     * 用户已设置交易密码 1
     */
    public static final String PAY_PSW_TRUE = "1";
    /**
     * 用户未设置交易密码 0
     */
    public static final String PAY_PSW_FALSE = "0";

    public static final String GESTURE_FALSE = "0";
    public static final String GESTURE_TRUE = "1";

}
