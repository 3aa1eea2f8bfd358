// Stand-in for ShareSDK's entry class (third-party sign-in), which cannot be had here. No
// platform has an account signed in unless a test gives it one with setAccount.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

    static final HashMap<String, HashMap<String, String>> ACCOUNTS = new HashMap<String, HashMap<String, String>>();

    /**
     * Does nothing, unlike ShareSDK, whose initSDK sets the SDK up before any platform is used.
     */
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    /**
     * Tests only: signs an account in on the platform (QQ.NAME, Wechat.NAME, SinaWeibo.NAME), so
     * showUser completes with it; a null userId signs the platform out again.
     */
    public static void setAccount(String platform, String userId, String token, String nickname, String icon, String unionid) {
        if (userId == null) {
            ACCOUNTS.remove(platform);
            return;
        }
        HashMap<String, String> account = new HashMap<String, String>();
        account.put("userId", userId);
        account.put("token", token);
        account.put("nickname", nickname);
        account.put("icon", icon);
        account.put("unionid", unionid);
        ACCOUNTS.put(platform, account);
    }
}
