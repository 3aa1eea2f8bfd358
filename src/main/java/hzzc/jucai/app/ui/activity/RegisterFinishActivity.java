/*
 * Final sign-up screen: it takes a password, its confirmation and an optional invite code, and
 * registers the number and SMS code passed in the launching intent's extras. Input is checked in a
 * fixed order, and only a fully valid form reaches userRegister. userRegister posts the mobile
 * number, the AES-encoded password, the device's ANDROID_ID, the code and the invite code. When
 * the reply flag is "0", the returned token and user fields are copied into the private
 * "USER_INFO" preferences and the user is marked as logged in. After that the app opens the
 * real-name certification screen and closes this screen together with RegisterActivity and
 * LoginActivity.
 */
package hzzc.jucai.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.utils.App;
import hzzc.jucai.app.utils.CryptosAES;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;

/**
 * 注册设置密码页面
 */
public class RegisterFinishActivity extends AppCompatActivity {

    /**
     * Private "USER_INFO" preferences; on success it receives USER_ID, TOKEN, status fields,
     * MOBILE, INVITECODE, LOGINSTATUS, USER_NAME and USER_PHOTO.
     */
    private SharedPreferences userInfo;
    private Context context;


    private EditText registerPsw, confirmPsw, inviteCode;
    /**
     * 注册密码
     */
    private String str_registerPsw;

    /**
     * 手机号
     */
    private String mobile;

    /**
     * 头像
     */
    private String photo;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Reuses the forgot_password_third layout, so the views looked up in initView must exist
        // in that layout.
        setContentView(R.layout.forgot_password_third);
        // Must be assigned before any registration reply arrives, because the success callback
        // writes through it.
        userInfo = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        initView();
        App.getInstance().addActivity(this);

    }

    private void initView() {
        InitVCommView.create(
                getWindow().getDecorView().findViewById(android.R.id.content))
                .initView(getResources().getString(R.string.register), true);
        Button registerFinish = (Button) findViewById(R.id.registerFinish);
        registerPsw = (EditText) findViewById(R.id.registerPsw);
        confirmPsw = (EditText) findViewById(R.id.confirmPsw);
        inviteCode = (EditText) findViewById(R.id.inviteCode);
        assert registerFinish != null;
        // registerFinish_ is a field initializer, so it is already built when onCreate runs and is
        // non-null here.
        registerFinish.setOnClickListener(registerFinish_);
    }

    /**
     * 注册监听器
     */
    private View.OnClickListener registerFinish_ = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //获取上一页传值
            Bundle bundle = getIntent().getExtras();
            // The previous screen must supply the extras "str_registerId" and "str_verifyCode";
            // userRegister reads the same keys again.
            String str_registerId = bundle.getString("str_registerId");
            String str_verifyCode = bundle.getString("str_verifyCode");
            // Kept in a field because userRegister encodes it after validation has passed.
            str_registerPsw = registerPsw.getText().toString();
            String str_confirmPsw = confirmPsw.getText().toString();

            // The first failing check shows its toast and stops. Example: a valid number and code
            // with password "abc123" and confirmation "abc124" get past the format check but stop
            // at the mismatch toast.
            if (StringUtils.isEmpty(str_registerId)) {
                Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
            } else {
                if (!StringUtils.checkMobileNumber(str_registerId)) {
                    Toast.makeText(context, "手机号码错误,请检查后重试", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isEmpty(str_verifyCode)) {
                    Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isEmpty(str_registerPsw)) {
                    Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                } else if (!StringUtils.isValidPassword(str_registerPsw)) {
                    Toast.makeText(context, "密码格式错误,请确认后重试(密码为6-16位字母和数字组合）", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isEmpty(str_confirmPsw)) {
                    Toast.makeText(context, "请输入确认密码", Toast.LENGTH_SHORT).show();
                } else if (!StringUtils.isEqual(str_registerPsw, str_confirmPsw)) {
                    Toast.makeText(context, "两次密码不相同,请确认后重试", Toast.LENGTH_SHORT).show();
                } else {
                    //注册
                    userRegister();
                }
            }
        }
    };


    /**
     * 注册
     */
    private void userRegister() {
        Bundle bundle = getIntent().getExtras();
        String str_verifyCode = bundle.getString("str_verifyCode");
        String str_registerId = bundle.getString("str_registerId");

        PathMap pathMap = new PathMap();
        pathMap.put("mobilePhone", str_registerId);
        // Only the encoded form is sent; the plain password stays in str_registerPsw.
        pathMap.put("password", CryptosAES.encode(str_registerPsw));
        // Settings.Secure.ANDROID_ID identifies the device to the server.
        pathMap.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        pathMap.put("validateCode", str_verifyCode);
        // The invite code is optional and is sent as an empty string when left blank.
        pathMap.put("inviteCode", inviteCode.getText().toString());
        HttpKit.create().startHttpPostWithProgress(context, ServerUrl.REGISTER, pathMap, new HttpResp() {
            @Override
            public void success(PathMap result) {
                String flag = result.getString("flag");
                if (StringUtils.isEqual(flag, "0")) {//成功
                    //返回的用户Token & 用户信息
                    if (!StringUtils.isEmpty(result)) {
                        PathMap resultMsg = result.getPathMap("result");
                        if (!StringUtils.isEmpty(resultMsg)) {
                            PathMap jucaiUserToken = resultMsg.getPathMap("jucaiUserToken");
                            PathMap jucaiUser = resultMsg.getPathMap("jucaiUser");
                            if (!StringUtils.isEmpty(jucaiUserToken)) {//用户Token
                                String userId = jucaiUserToken.getString("userId");
                                String token = jucaiUserToken.getString("token");
                                if (!StringUtils.isEmpty(userId)) {
                                    // Each key is written only when the server returns a non-empty
                                    // value, so a missing field leaves any earlier stored value in
                                    // place.
                                    userInfo.edit().putString("USER_ID", userId).apply();
                                }
                                if (!StringUtils.isEmpty(token)) {
                                    userInfo.edit().putString("TOKEN", token).apply();
                                }
                            }
                            if (!StringUtils.isEmpty(jucaiUser)) {//用户信息
                                String realNameStatus = jucaiUser.getString("realnameStatus");//是否实名认证
                                String realName = jucaiUser.getString("realname"); //真实姓名
                                String mobileBindingStatus = jucaiUser.getString("mobileStatus"); //手机号码绑定状态
                                String bankCardBindingStatus = jucaiUser.getString("bankStatus"); //银行卡绑定状态
                                String payPswStatus = jucaiUser.getString("paypasswordStatus"); //交易密码状态
                                // This local inviteCode shadows the EditText field of the same
                                // name inside this block.
                                String inviteCode = jucaiUser.getString("inviteCode");//邀请码
                                // mobile and photo are kept in fields because they are written
                                // again after this block. Without a jucaiUser they keep their
                                // earlier values, which are null on a first run.
                                mobile = jucaiUser.getString("mobile"); //手机号码
                                photo = jucaiUser.getString("photo"); //头像
                                if (!StringUtils.isEmpty(realNameStatus)) {//是否实名认证
                                    userInfo.edit().putString("REAL_NAME_STATUS", realNameStatus).apply();
                                }

                                if (!StringUtils.isEmpty(realName)) {//真实姓名
                                    userInfo.edit().putString("REAL_NAME", realName).apply();
                                }
                                if (!StringUtils.isEmpty(mobileBindingStatus)) {//手机号码绑定状态
                                    userInfo.edit().putString("MOBILE_BINDING_STATUS", mobileBindingStatus).apply();
                                }
                                if (!StringUtils.isEmpty(bankCardBindingStatus)) {//银行卡绑定状态
                                    userInfo.edit().putString("BANKCARD_BINDING_STATUS", bankCardBindingStatus).apply();
                                }
                                if (!StringUtils.isEmpty(payPswStatus)) {//交易密码状态
                                    userInfo.edit().putString("PAY_PSW_STATUS", payPswStatus).apply();
                                }
                                if (!StringUtils.isEmpty(mobile)) {//手机号码
                                    userInfo.edit().putString("MOBILE", mobile).apply();
                                }

                                if (!StringUtils.isEmpty(inviteCode)) {//邀请码
                                    userInfo.edit().putString("INVITECODE", inviteCode).apply();
                                }


                            }
                        }
                    }
                    CustomToast.showToast(context, "注册成功,并已自动登录", Toast.LENGTH_SHORT);
                    // "1" in LOGINSTATUS marks the session as logged in.
                    userInfo.edit().putString("LOGINSTATUS", "1").apply();
                    userInfo.edit().putString("USER_NAME", mobile).apply();
                    userInfo.edit().putString("USER_PHOTO", photo).apply();//头像
                    // The work is posted with a 1 ms delay so it runs after the current success
                    // callback has returned.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //实名认证
                            startActivity(new Intent(getApplicationContext(), CertifRealNameNewActivity.class));
                            // Closes the first register screen and the login screen through their
                            // static instance fields, so they are not left behind the
                            // certification screen.
                            RegisterActivity.instance.finish();
                            LoginActivity.instance.finish();
                            finish();
                        }
                    }, 1);
                } else if (StringUtils.isEqual(flag, "1")) {//失败
                    String errMsg = result.getString("errorMsg");
                    if (!StringUtils.isEmpty(errMsg)) {
                        Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "注册失败,请重试！", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void fail(HttpError result) {
                // Network or HTTP failure always shows the generic failure text.
                Toast.makeText(context, "注册失败,请重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private ImageView show = null;
    private boolean isHidden = true;

    /**
     * Click handler taking a View; it only closes this screen.
     */
    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
