/*
 * Second step of resetting the login password, where the user enters the code sent to the mobile
 * number received in the "bindingMobile_et" extra. A countdown from TimeCountUtil starts on the
 * resend button as soon as the screen opens. The resend button asks for an SMS code with msgType
 * 0. The voice link asks for a voice code with msgType 1, but only when the resend button reads
 * "重新获取". Each successful request starts a new countdown. The next button sends the code to the
 * server for checking. If the server accepts it, the mobile number and code are passed to
 * ResetPswFinishActivity and this screen closes.
 */
package hzzc.jucai.app.ui.more.safe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.TimeCountUtil;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;

/**
 * @Title: 重设密码
 * @Package hzzc.jucai.app.ui.more.safe.activity
 * @Description: 重设密码第二步
 */
public class ResetPswSecondActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate and used by the callbacks for toasts.
     */
    private Context context;
    private EditText verifyCode;
    /**
     * Also the view that TimeCountUtil counts down on. onClick reads its text to decide whether a
     * voice code may be requested.
     */
    private Button  verifyCode_again; //重新获取验证码
    /**
     * Mirrors the code field through verifyListener, and nextStep reads this copy. It stays null
     * until the field is first edited.
     */
    String str_verifyCode;
    private String mobileBindingStatus, mobile;
    /**
     * Passed to TimeCountUtil as the step, with 60 * TIMER = 60000 as the total.
     */
    private static final int TIMER = 1000;
    private static final int NUMBER_LENGTH = 11;
    TimeCountUtil timeCountUtil;

    private int timer = 80;
    /**
     * Must be set before getSMSVerificationCode runs, because getVerifyCode reads the field when
     * it builds the request.
     */
    private int msgType; // 短信类型

    private TextWatcher verifyListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //字符串处理
            str_verifyCode = ResetPswSecondActivity.this.verifyCode.getText().toString();
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password_second);
        context = this;
        initView();
    }


    private void initView() {
        // 头部设置
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(getResources().getString(R.string.reset_psw), true);

        TextView voice_verification_code = (TextView) findViewById(R.id.voice_verification_code);
        assert voice_verification_code != null;
        voice_verification_code.setOnClickListener(this);

        verifyCode_again = (Button) findViewById(R.id.verifyCode_again);

        verifyCode = (EditText) findViewById(R.id.verifyCode);
        assert verifyCode != null;
        verifyCode.addTextChangedListener(verifyListener);


        verifyCode_again.setOnClickListener(this);
        // 下一步
        Button net_btn = (Button) findViewById(R.id.net_btn);
        assert net_btn != null;
        net_btn.setOnClickListener(this);

        Spannable wordtoSpan = new SpannableString(getResources().getString(R.string.voice_verification_code));
        // Colours the text from index 11 to the end. The string resource must be at least 11
        // characters long, or setSpan throws IndexOutOfBoundsException.
        wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.jucai_blue)), 11, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        voice_verification_code.setText(wordtoSpan);
        //绑定的手机号
        mobile = getIntent().getStringExtra("bindingMobile_et");
        //进入页面即开始倒计时。
        TimeCountUtil timeCountUtil = new TimeCountUtil(this, 60 * TIMER, TIMER, verifyCode_again);
        timeCountUtil.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verifyCode_again:
                msgType = 0;
                getSMSVerificationCode();
                break;
            case R.id.voice_verification_code:
                // Any text other than "重新获取", such as a running countdown, gives the wait message
                // instead of a request.
                if (verifyCode_again.getText().equals("重新获取")) {
                    msgType = 1;
                    getSMSVerificationCode();
                } else
                    CustomToast.showToast(context, "验证码已经发送，请耐心等待！", Toast.LENGTH_SHORT);
                break;
            case R.id.net_btn:
                nextStep();
                break;
        }
    }

    /**
     * 获取验证码
     *
     * @param mobile
     */
    private void getVerifyCode(String mobile) {
        PathMap map = new PathMap();
        map.put("mobilePhone", mobile);
        map.put("msgType", msgType);
        HttpKit.create().startHttpPostWithProgress(context, ServerUrl.FORGET_PSW_VERIFYCODE, map, new HttpResp() {
            @Override
            public void success(PathMap result) {
                System.out.println(result.toString());
                String flag = result.getString("flag");
                if (StringUtils.isEqual(flag, "0")) {
                    String retMsg = result.getString("result");
                    CustomToast.showToast(context, retMsg, Toast.LENGTH_SHORT);
                    // Each successful send restarts the countdown, which blocks another voice
                    // request until the button text changes back.
                    timeCountUtil = new TimeCountUtil(ResetPswSecondActivity.this, 60 * TIMER, TIMER, verifyCode_again);
                    timeCountUtil.start();
                } else if (StringUtils.isEqual(flag, "1")) {
                    String errMsg = result.getString("errorMsg");
                    CustomToast.showToast(context, errMsg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void fail(HttpError result) {

            }
        });
    }

    /**
     * 获取验证码
     */

    private void getSMSVerificationCode() {
        // 校验手机号后获取短信验证码
        if (!StringUtils.isEmpty(mobile) && StringUtils.checkMobileNumber(mobile)) {
            getVerifyCode(mobile);
        } else if (!StringUtils.isEmpty(mobile) && !StringUtils.checkMobileNumber(mobile))
            CustomToast.showToast(context, "手机号码错误,请检查后重试", Toast.LENGTH_SHORT);
        else if (StringUtils.isEmpty(mobile)) {
            CustomToast.showToast(context, "请输入手机号码", Toast.LENGTH_SHORT);
        }
    }


    /**
     * 下一步
     */
    private void nextStep() {
        // Checks that the mobile number is present, then that a code is present, then that the
        // code is exactly 6 characters. Only then is it sent to CHECK_VALICODE. For example,
        // "12345" gets the format toast without a request.
        if (!StringUtils.isEmpty(mobile)) {
            if (!StringUtils.isEmpty(str_verifyCode)) {
                if (str_verifyCode.length() == 6) {
                    PathMap pathMap = new PathMap();
                    pathMap.put("mobilePhone", mobile);
                    pathMap.put("validateCode", str_verifyCode);
                    HttpKit.create().startHttpPostWithProgress(this, ServerUrl.CHECK_VALICODE, pathMap, new HttpResp() {
                        @Override
                        public void success(PathMap result) {
                            String flag = result.getString("flag");
                            if (StringUtils.isEqual(flag, "0")) {
                                // The extra keys match the ones ResetPswFinishActivity reads.
                                // Calling finish removes this step from the back stack.
                                Intent intent = new Intent(ResetPswSecondActivity.this, ResetPswFinishActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("str_registerId", mobile);
                                bundle.putString("str_verifyCode", str_verifyCode);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            } else if (StringUtils.isEqual(flag, "1")) {
                                String errMsg = result.getString("errorMsg");
                                // An error with an empty errorMsg shows nothing.
                                if (!StringUtils.isEmpty(errMsg))
                                    CustomToast.showToast(context, errMsg, Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void fail(HttpError httpError) {

                        }
                    });
                } else
                    CustomToast.showToast(context, "验证码格式错误,请确认后重试", Toast.LENGTH_SHORT);
            } else {
                CustomToast.showToast(context, "请输入验证码", Toast.LENGTH_SHORT);
            }
        } else
            CustomToast.showToast(context, "请输入手机号码", Toast.LENGTH_SHORT);
    }

    /**
     * Closes this step.
     */
    public void onBackClick(View view) {
        finish();
    }
}
