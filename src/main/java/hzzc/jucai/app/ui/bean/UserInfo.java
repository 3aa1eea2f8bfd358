/*
 * Keeps the signed-in user's session and account flags in one private SharedPreferences file named
 * by USER_INFO, and names the keys used in it. setUserInfo copies token and account fields from a
 * server response PathMap into that file. getUserInfo reads the id and token back as a PathMap for
 * requests, and clearUserInfo blanks the stored values. Each method opens the file itself, so the
 * three share state only through the preferences store.
 */
package hzzc.jucai.app.ui.bean;

import android.content.Context;
import android.content.SharedPreferences;

import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;

/**
 * 用户信息实体类
 */
public class UserInfo extends BaseBean {

    /** SP保存用户信息 */
    public static final int USER_SP = Context.MODE_PRIVATE;

    /**
     * Every accessor in this class goes through here, so all keys land in the same file; USER_INFO
     * serves both as the file name and, in clearUserInfo, as a key inside it.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO, USER_SP);
        return sharedPreferences;
    }

    /** SP用户userId */
    public static final String USER_ID = "USER_ID";
    /** SP用户token */
    public static final String TOKEN = "TOKEN";
    /** SP用户TOKEN_TIMEOUT */
    public static final String TOKEN_TIMEOUT = "TOKEN_TIMEOUT";
    /** SP用户昵称 */
    public static final String USER_NAME = "USER_NAME";
    /** SP用户头像 */
    public static final String USER_PHOTO = "USER_PHOTO";
    /** SP用户信息 */
    public static final String USER_INFO = "USER_INFO";
    /**绑定邮箱*/
    public static final String EMAIL = "EMAIL";
    /**绑定手机*/
    public static final String MOBILE = "MOBILE";
    /**银行卡认证是否通过*/
    public static final String BANKCARD_BINDING_STATUS = "BANKCARD_BINDING_STATUS";
    /**手机认证是否通过*/
    public static final String MOBILE_BINDING_STATUS = "MOBILE_BINDING_STATUS";
    /**实名认证是否通过*/
    public static final String REAL_NAME_STATUS = "REAL_NAME_STATUS";
    /**支付密码是否通过*/
    public static final String PAY_PSW_STATUS = "PAY_PSW_STATUS";
    /**昵称*/
    public static final String NICK_NAME = "NICK_NAME";
    /**真实姓名*/
    public static final String REAL_NAME = "REAL_NAME";
    /**登录状态*/
    public static final String LOGINSTATUS = "LOGINSTATUS";
    /**推广码*/
    public static final String INVITECODE = "INVITECODE";
    /**退出登录提醒*/
    public static final String CANCEL_DIALOG = "CANCEL_DIALOG";
    /**隐藏或者显示资产*/
    public static final String SEE_OR_HIDE = "SEE_OR_HIDE";
    //检测版本更新的url请求成功是否认证通过
    public static final String CHECK_VERSION = "CHECK_VERSION";
    //手势密码状态
    public static final String GESTURESTATUS = "GESTURESTATUS";
    //手势密码
    public static final String GESTURE_PSW = "GESTURE_PSW";

    public static final String PUSH_MESSAGES="PUSH_MESSAGES";

    //生日
    public static final String BIRTHDAY = "BIRTHDAY";

    /**
     * 清除用户信息
     */
    public static void clearUserInfo(Context context) {
        // Each key gets its own edit and apply. String entries become "" rather than being
        // removed, and the two boolean flags CANCEL_DIALOG and SEE_OR_HIDE become false.
        SharedPreferences share = getSharedPreferences(context);
        share.edit().putString(UserInfo.USER_ID, "").apply();
        share.edit().putString(UserInfo.TOKEN, "").apply();
        share.edit().putString(UserInfo.TOKEN_TIMEOUT, "").apply();
        share.edit().putString(UserInfo.USER_INFO, "").apply();
        share.edit().putString(UserInfo.MOBILE, "").apply();
        share.edit().putString(UserInfo.EMAIL, "").apply();
        share.edit().putString(UserInfo.BANKCARD_BINDING_STATUS, "").apply();
        share.edit().putString(UserInfo.MOBILE_BINDING_STATUS, "").apply();
        share.edit().putString(UserInfo.PAY_PSW_STATUS, "").apply();
        share.edit().putString(UserInfo.REAL_NAME_STATUS, "").apply();
        share.edit().putString(UserInfo.REAL_NAME, "").apply();
        share.edit().putString(UserInfo.NICK_NAME, "").apply();
        share.edit().putString(UserInfo.LOGINSTATUS, "").apply();
        share.edit().putString(UserInfo.INVITECODE, "").apply();
        share.edit().putString(UserInfo.GESTURESTATUS, "").apply();
        share.edit().putString(UserInfo.GESTURE_PSW, "").apply();
        share.edit().putString(UserInfo.BIRTHDAY, "").apply();
        share.edit().putBoolean(UserInfo.CANCEL_DIALOG, false).apply();
        share.edit().putBoolean(UserInfo.SEE_OR_HIDE, false).apply();

    }

    /**
     * An instance method, though it uses no instance state. Missing keys read as "" and values are
     * trimmed, so the map always holds both userId and token, possibly empty; for example, a
     * stored " 42 " comes back as "42".
     */
    public PathMap getUserInfo(Context context) {
        SharedPreferences userInfo = getSharedPreferences(context);
        String userId = userInfo.getString(UserInfo.USER_ID, "").trim();
        String token = userInfo.getString(UserInfo.TOKEN, "").trim();
        PathMap pathMap = new PathMap();
        pathMap.put("userId", userId);
        pathMap.put("token", token);
        return pathMap;
    }

    /**
     * Reads the nested maps jucaiUserToken and jucaiUser. The jucaiUser fields are handled only
     * inside the token branch, so a response without a non-empty jucaiUserToken writes nothing at
     * all. Each field is written only when non-empty, so an empty or missing value keeps whatever
     * was stored before rather than clearing it.
     */
    public static void setUserInfo(PathMap pathMap, Context context) {
        SharedPreferences userInfo = getSharedPreferences(context);
        PathMap jucaiUserToken = pathMap.getPathMap("jucaiUserToken");
        PathMap jucaiUser = pathMap.getPathMap("jucaiUser");
        if (!StringUtils.isEmpty(jucaiUserToken)) {
            String userId = jucaiUserToken.getString("userId");
            String token = jucaiUserToken.getString("token");
                if(!StringUtils.isEmpty(userId)){userInfo.edit().putString(UserInfo.USER_ID, userId).apply();}
                if(!StringUtils.isEmpty(token)){userInfo.edit().putString(UserInfo.TOKEN, token).apply();}

            if(!StringUtils.isEmpty(jucaiUser)){
                // Server field names differ from the key names: mobileStatus goes to
                // MOBILE_BINDING_STATUS, bankStatus to BANKCARD_BINDING_STATUS and
                // payPasswordStatus to PAY_PSW_STATUS.
                String realNameStatus=jucaiUser.getString("realNameStatus");
                String mobileBindingStatus=jucaiUser.getString("mobileStatus");
                String bankCardBindingStatus=jucaiUser.getString("bankStatus");
                String payPswStatus=jucaiUser.getString("payPasswordStatus");
                String mobile=jucaiUser.getString("mobile");
                String inviteCode=jucaiUser.getString("inviteCode");
                String birthday=jucaiUser.getString("birthday");
                if(!StringUtils.isEmpty(realNameStatus)){userInfo.edit().putString(UserInfo.REAL_NAME_STATUS, realNameStatus).apply();}
                if(!StringUtils.isEmpty(mobileBindingStatus)){userInfo.edit().putString(UserInfo.MOBILE_BINDING_STATUS, mobileBindingStatus).apply();}
                if(!StringUtils.isEmpty(bankCardBindingStatus)){userInfo.edit().putString(UserInfo.BANKCARD_BINDING_STATUS, bankCardBindingStatus).apply();}
                if(!StringUtils.isEmpty(payPswStatus)){userInfo.edit().putString(UserInfo.PAY_PSW_STATUS, payPswStatus).apply();}
                if(!StringUtils.isEmpty(mobile)){userInfo.edit().putString(UserInfo.MOBILE, mobile).apply();}
                if(!StringUtils.isEmpty(inviteCode)){userInfo.edit().putString(UserInfo.INVITECODE, inviteCode).apply();}
                if(!StringUtils.isEmpty(birthday)){userInfo.edit().putString(UserInfo.BIRTHDAY, birthday).apply();}
            }
        }
    }

}
