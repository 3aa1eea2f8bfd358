/*
 * Names one private SharedPreferences file and the keys that hold the signed-in user's identity,
 * token and verification states, and can clear them. Callers read and write through
 * getSharedPreferences using these key constants.
 */
package hzzc.jucai.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonSP {

    /**
     * Name of the preferences file itself, not a key inside it.
     */
    public static final String USER_INFO = "USER_INFO";
    public static final String USER_ID = "USER_ID";
    public static final String USER_PHONE = "USER_PHONE";
    public static final String USER_EMAIL = "USER_EMAIL";
    public static final String REAL_NAME = "REAL_NAME";
    public static final String USER_TOKEN = "USER_TOKEN";
    public static final String TOKEN_TIMEOUT = "TOKEN_TIMEOUT";
    public static final String CARDID_STATUS = "CARDID_STATUS";
    public static final String PAYPSW_STATUS = "PAYPSW_STATUS";
    public static final String PHONE_STATUS = "PHONE_STATUS";
    public static final String BANKCARD_STATUS = "BANKCARD_STATUS";
    
    public static SharedPreferences getSharedPreferences(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return sp;
    }
    
    
    /**
     * Sets every key to an empty string instead of removing it, so later getString calls return ""
     * rather than the caller's default. apply writes to disk asynchronously.
     */
    public static void ClearUserInfo(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(BANKCARD_STATUS,"");
        editor.putString(USER_ID,"");
        editor.putString(PHONE_STATUS,"");
        editor.putString(USER_TOKEN,"");
        editor.putString(TOKEN_TIMEOUT,"");
        editor.putString(USER_PHONE,"");
        editor.putString(CARDID_STATUS,"");
        editor.putString(PAYPSW_STATUS,"");
        editor.putString(PHONE_STATUS,"");
        editor.putString(USER_EMAIL,"");
        editor.putString(REAL_NAME,"");
        editor.apply();
    }
}
