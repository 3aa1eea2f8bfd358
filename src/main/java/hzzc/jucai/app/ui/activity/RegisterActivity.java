/*
 * First step of sign-up: the user enters a mobile number, requests an SMS code, and the app moves
 * on to RegisterSecondActivity. onCreate reads the optional "intentCode" extra before building the
 * views, because a value of "20016" switches the screen into account-linking mode. In that mode
 * the "already have an account" panel is shown and the register sections are hidden. The number is
 * checked locally, then posted with msgType to the verify-code URL. A reply flag of "0" starts a
 * 60-second countdown on the button and launches the next screen. The static plat and instance
 * fields are shared with the next screens.
 */
package hzzc.jucai.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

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
 * 注册第一步页面
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Static so it outlives this activity instance; it is set through setPlatform, passed on to
     * RegisterSecondActivity or LoginActivity, and has its account removed when the user backs
     * out.
     */
    private static Platform plat;



    /**
     * 手机号码长度
     */
    private static final int NUMBER_LENGTH = 11;


    /**
     * 短信类型
     * 0 注册
     */
    private int msgType;
    /**
     * Stays null when the activity is started without extras; it is passed on to later screens
     * under the key "relateCode".
     */
    private   String intentCode;
    private EditText registerId;
    private TextView registration_agreement, privacy_policy, service_agreement;
    private Button next_step;
    private LinearLayout five, six, ll_relate_account;
    private Button btn_relate;
    private Context mContext;

    /**
     * Holds the last created instance so RegisterFinishActivity can finish this screen once
     * registration succeeds; it is assigned in onCreate and never cleared here.
     */
    static RegisterActivity instance = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        mContext = this;
        instance = this;
        // Must run before initView, because initView reads intentCode to choose which panels and
        // title to show.
        getBundle();
        initView();
    }

    private void getBundle() {
        Bundle bundle = this.getIntent().getExtras();
        // With no extras at all, intentCode stays null and initView takes the normal register
        // branch.
        if(null != bundle){
            intentCode = bundle.getString("intentCode");
        }
    }


    public static void setPlatform(Platform platform) {
        plat = platform;
    }

    private void initView() {
        InitVCommView.create(
                getWindow().getDecorView().findViewById(android.R.id.content))
                .initView(getResources().getString(R.string.register), true);
        registerId = (EditText) findViewById(R.id.registerId);
        next_step = ((Button) findViewById(R.id.next_step_btn));
        assert next_step != null;
        next_step.setOnClickListener(this);
        registration_agreement = ((TextView) findViewById(R.id.registration_agreement));
        privacy_policy = ((TextView) findViewById(R.id.privacy_policy));
        service_agreement = ((TextView) findViewById(R.id.service_agreement));
        assert registration_agreement != null;
        registration_agreement.setOnClickListener(this);
        assert privacy_policy != null;
        privacy_policy.setOnClickListener(this);
        assert service_agreement != null;
        service_agreement.setOnClickListener(this);
        five = (LinearLayout) findViewById(R.id.five);
        six = (LinearLayout) findViewById(R.id.six);
        btn_relate = (Button) findViewById(R.id.btn_relate);
        btn_relate.setOnClickListener(this);
        ll_relate_account = (LinearLayout) findViewById(R.id.ll_relate_account);
        // Example: intentCode "20016" shows ll_relate_account, hides five and six, and sets the
        // title to phone-number verification; null or any other value shows five and six with the
        // register title.
        if (!StringUtils.isEmpty(intentCode) && StringUtils.isEqual(intentCode, "20016")) {
            ll_relate_account.setVisibility(View.VISIBLE);
            five.setVisibility(View.GONE);
            six.setVisibility(View.GONE);
            InitVCommView.create(
                    getWindow().getDecorView().findViewById(android.R.id.content))
                    .initView("手机号码认证", true);
        } else {
            ll_relate_account.setVisibility(View.GONE);
            five.setVisibility(View.VISIBLE);
            six.setVisibility(View.VISIBLE);
            InitVCommView.create(
                    getWindow().getDecorView().findViewById(android.R.id.content))
                    .initView(getResources().getString(R.string.register), true);
        }
    }

    /**
     * 获取验证码
     *
     * @param mobile 手机号码
     */
    public void getRegisterVerifyCode(String mobile) {
        // msgType is set to 0 by onClick just before this is reached, so the request always asks
        // for a register-type SMS.
        PathMap pathMap = new PathMap();
        pathMap.put("mobilePhone", mobile);
        pathMap.put("msgType", msgType);
        HttpKit.create().startHttpPost(RegisterActivity.this, ServerUrl.GET_REGISTER_VERIFYCODE, pathMap, new HttpResp() {

            @Override
            public void success(PathMap result) {
                // Only "0" and "1" are handled; any other flag value produces no visible reaction.
                String flag = result.getString("flag");
                if (StringUtils.isEqual(flag, "0")) {
                    String retMsg = result.getString("result");
                    CustomToast.showToast(mContext, retMsg, Toast.LENGTH_SHORT);
                    // Counts down 60000 ms in 1000 ms ticks on next_step.
                    TimeCountUtil timeCountUtil = new TimeCountUtil(RegisterActivity.this, 60000, 1000, next_step);
                    timeCountUtil.start();
                    Intent intent = new Intent(RegisterActivity.this, RegisterSecondActivity.class);
                    // The number is read again from the input field and sent on with intentCode as
                    // "relateCode".
                    intent.putExtra("registerId", registerId.getText().toString());
                    intent.putExtra("relateCode", intentCode);
                    // plat is handed over only when set, so RegisterSecondActivity keeps its own
                    // value otherwise.
                    if (plat != null) {
                        RegisterSecondActivity.setPlatform(plat);
                    }

                    startActivity(intent);
                } else if (StringUtils.isEqual(flag, "1")) {
                    String errMsg = result.getString("errorMsg");
                    if (!StringUtils.isEmpty(errMsg)) {
                        CustomToast.showToast(mContext, errMsg, Toast.LENGTH_SHORT);
                    }
                }
            }

            // On a failed request nothing is shown and no countdown starts.
            @Override
            public void fail(HttpError httpError) {

            }
        });
    }


    /**
     * 获取手机验证码
     */
    private void getSMSVerificationCode() {
        String str_registerId = registerId.getText().toString();
        // Checks run in this order: empty input, exact length of 11, then checkMobileNumber.
        // Example: a 10-digit entry gets the format-error toast, and an 11-digit entry that fails
        // checkMobileNumber gets the must-be-a-phone-number toast.
        if (StringUtils.isEmpty(str_registerId)) {
            CustomToast.showToast(mContext, "请输入手机号码", Toast.LENGTH_SHORT);
            return;
        }
        if (str_registerId.length() == NUMBER_LENGTH) {
            if (StringUtils.checkMobileNumber(str_registerId)) {
                getRegisterVerifyCode(str_registerId);
            } else {
                CustomToast.showToast(mContext, "注册必须为手机号", Toast.LENGTH_SHORT);
            }
        } else {
            CustomToast.showToast(mContext, "手机号码格式错误,请重新输入", Toast.LENGTH_SHORT);
        }
    }


    /**
     * Click handler taking a View; it drops plat's account if one was set, then closes the screen.
     */
    public void onBackClick(View view) {

        if (plat != null) {
            plat.removeAccount();
        }
        finish();
    }


    @Override
    public void onClick(View v) {
        // Each clickable view registered in initView is dispatched by its id.
        switch (v.getId()) {

            case R.id.privacy_policy://隐私政策
                Intent privacy_policyIntent = new Intent(mContext, PrivacyPolicyActivity.class);
                startActivity(privacy_policyIntent);
                break;
            case R.id.registration_agreement://注册协议
                Intent registration_agreementIntent = new Intent(mContext, RegistrationAgreementActivity.class);
                startActivity(registration_agreementIntent);
                break;
            case R.id.service_agreement://服务协议
                Intent service_agreementIntent = new Intent(mContext, ServiceAgreementActivity.class);
                startActivity(service_agreementIntent);
                break;
            case R.id.next_step_btn://获取验证码
                // msgType is reset before every request, so only the register type is sent from
                // this screen.
                msgType = 0;
                getSMSVerificationCode();
                break;

            case R.id.btn_relate://已有账号，直接登录
                // Passes intentCode as "relateCode" in a Bundle, and hands plat to LoginActivity
                // even when it is null.
                Intent intent = new Intent(mContext, LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("relateCode", intentCode);
                intent.putExtras(bundle);
                LoginActivity.setPlatform(plat);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same clean-up as onBackClick and then still passes the event to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (plat != null) {
                plat.removeAccount();
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
