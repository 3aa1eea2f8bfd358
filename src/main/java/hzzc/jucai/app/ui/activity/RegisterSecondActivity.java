/*
 * Second registration step: the user types the SMS code for the mobile number passed as
 * "registerId", can ask for the code again by SMS or voice, and moves on once the server accepts
 * it. onClick dispatches the three buttons. getVerifyCode and nextStep each post a PathMap through
 * HttpKit and branch on the "flag" field of the reply. A 60-step countdown on the resend button
 * starts on entry and again after each successful resend. On success the mobile number and code
 * are forwarded to RegisterFinishActivity and this page finishes.
 */
package hzzc.jucai.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.utils.App;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.TimeCountUtil;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;

/**
 * 注册第二步：输入短信验证码，校验通过后进入设置密码
 */
public class RegisterSecondActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 第三方登录平台，由 RegisterActivity 在关联模式下传入
     */
    private static Platform plat;

    /**
     * Countdown step; 60 * TIMER = 60000 is the full countdown, so it runs for 60 steps.
     */
    private static final int TIMER = 1000;
    /**
     * The code must have exactly this many characters before it is sent, so "12345" or "1234567"
     * is rejected locally with no request.
     */
    private static final int CODE_LENGTH = 6;

    private Context context;
    private EditText verifyCode;
    private Button verifyCode_again;
    /**
     * 注册手机号
     */
    private String mobile;
    /**
     * 0 短信，1 语音
     */
    private int msgType;

    /**
     * Kept in a static field, so the value is shared by all instances and stays until it is
     * replaced.
     */
    public static void setPlatform(Platform platform) {
        plat = platform;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password_second);
        context = this;
        initView();
        App.getInstance().addActivity(this);
    }

    private void initView() {
        // registerId holds the mobile number used in both requests; relateCode only picks the
        // title.
        mobile = getIntent().getStringExtra("registerId");
        String relateCode = getIntent().getStringExtra("relateCode");
        // 关联模式下与第一步同一标题
        String title = StringUtils.isEqual(relateCode, "20016") ? "手机号码认证" : getResources().getString(R.string.register);
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(title, true);

        verifyCode = (EditText) findViewById(R.id.verifyCode);
        verifyCode_again = (Button) findViewById(R.id.verifyCode_again);
        verifyCode_again.setOnClickListener(this);
        findViewById(R.id.net_btn).setOnClickListener(this);

        TextView voice_verification_code = (TextView) findViewById(R.id.voice_verification_code);
        voice_verification_code.setOnClickListener(this);
        Spannable wordtoSpan = new SpannableString(getResources().getString(R.string.voice_verification_code));
        // Colors the text from character 11 to the end. The resource string must be at least 11
        // characters long, or setSpan throws IndexOutOfBoundsException.
        wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.jucai_blue)), 11, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        voice_verification_code.setText(wordtoSpan);

        //短信已在上一步发送，进入页面即开始倒计时
        new TimeCountUtil(this, 60 * TIMER, TIMER, verifyCode_again).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verifyCode_again:
                // getVerifyCode reads the msgType field, so it must be set before the call.
                msgType = 0;
                getVerifyCode();
                break;
            case R.id.voice_verification_code:
                // The voice request is sent only while the resend button reads 重新获取. With any
                // other text the user is told the code was already sent.
                if (verifyCode_again.getText().toString().equals("重新获取")) {
                    msgType = 1;
                    getVerifyCode();
                } else
                    CustomToast.showToast(context, "验证码已经发送，请耐心等待！", Toast.LENGTH_SHORT);
                break;
            case R.id.net_btn:
                nextStep();
                break;
        }
    }

    /**
     * 重新获取注册验证码
     */
    private void getVerifyCode() {
        PathMap pathMap = new PathMap();
        pathMap.put("mobilePhone", mobile);
        pathMap.put("msgType", msgType);
        HttpKit.create().startHttpPostWithProgress(context, ServerUrl.GET_REGISTER_VERIFYCODE, pathMap, new HttpResp() {
            @Override
            public void success(PathMap result) {
                // Flag "0" shows the server's result text and restarts the countdown. Flag "1"
                // shows errorMsg when there is one. Any other flag, or a failed request, changes
                // nothing on screen.
                String flag = result.getString("flag");
                if (StringUtils.isEqual(flag, "0")) {
                    CustomToast.showToast(context, result.getString("result"), Toast.LENGTH_SHORT);
                    new TimeCountUtil(RegisterSecondActivity.this, 60 * TIMER, TIMER, verifyCode_again).start();
                } else if (StringUtils.isEqual(flag, "1")) {
                    String errMsg = result.getString("errorMsg");
                    if (!StringUtils.isEmpty(errMsg))
                        CustomToast.showToast(context, errMsg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void fail(HttpError httpError) {

            }
        });
    }

    /**
     * 校验验证码后进入设置密码
     */
    private void nextStep() {
        // Declared final because the response callback forwards it to the next step.
        final String str_verifyCode = verifyCode.getText().toString();
        if (StringUtils.isEmpty(str_verifyCode)) {
            CustomToast.showToast(context, "请输入验证码", Toast.LENGTH_SHORT);
            return;
        }
        if (str_verifyCode.length() != CODE_LENGTH) {
            CustomToast.showToast(context, "验证码格式错误,请确认后重试", Toast.LENGTH_SHORT);
            return;
        }
        PathMap pathMap = new PathMap();
        pathMap.put("mobilePhone", mobile);
        pathMap.put("validateCode", str_verifyCode);
        HttpKit.create().startHttpPostWithProgress(this, ServerUrl.VERIFICATION_CODE, pathMap, new HttpResp() {
            @Override
            public void success(PathMap result) {
                String flag = result.getString("flag");
                // Calling finish() after starting the next page takes this step off the back
                // stack, so going back from the password page does not return here.
                if (StringUtils.isEqual(flag, "0")) {
                    Intent intent = new Intent(RegisterSecondActivity.this, RegisterFinishActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("str_registerId", mobile);
                    bundle.putString("str_verifyCode", str_verifyCode);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else if (StringUtils.isEqual(flag, "1")) {
                    String errMsg = result.getString("errorMsg");
                    if (!StringUtils.isEmpty(errMsg))
                        CustomToast.showToast(context, errMsg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void fail(HttpError httpError) {

            }
        });
    }

    public void onBackClick(View view) {
        finish();
    }
}
