/*
 * String error-code constants, so they are compared as text, not as numbers.
 */
package hzzc.jucai.app.config;

public class ErrorCode {

    public static final String OUTLINE = "20014";

    public static final String TOKENOUT = "20015";

    /**
     * 未绑定手机
     */
    public static final String UNBINDMOB = "20016";
}
