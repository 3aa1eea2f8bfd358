/*
 * Final step of resetting the login password. The mobile number and verification code arrive as
 * intent extras from the previous step, and the user types the new password and its confirmation
 * into two fields. When the user taps reset, both fields are validated, then the mobile number,
 * the code and the AES-encoded password are posted to the reset endpoint. On success the server's
 * message is shown and the screen closes. Error codes 20014 or 20015 clear the stored user info
 * and open the login screen. Any other error code shows the server's message.
 */
package hzzc.jucai.app.ui.more.safe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.activity.LoginActivity;
import hzzc.jucai.app.ui.bean.UserInfo;
import hzzc.jucai.app.utils.CryptosAES;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;

/**
 * @Title: ResetPswFinishActivity
 * @Package hzzc.jucai.app.ui.more.safe.activity
 * @Description: 密码第三步
 */
public class ResetPswFinishActivity extends Activity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate so that the HTTP callbacks can use it for toasts and
     * intents.
     */
    private Context context;
    private EditText psw_et, psws_et;
    /**
     * mobile and verifyCode are read once from the launching intent in initView, and they stay
     * null if those extras are absent.
     */
    private String psw, psws, mobile, verifyCode;
    private TextWatcher pswsListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // This listener is attached only to the confirm field, so psw holds the first field's text
        // as of the last edit to the confirm field; resetFinish reads both fields again.
        @Override
        public void afterTextChanged(Editable s) {
            //字符串处理
            psw = psw_et.getText().toString();
            psws = psws_et.getText().toString();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_psw_finish);
        context = this;
        // initView looks views up by id, so it must run after setContentView has inflated the
        // layout.
        initView();
    }

    private void initView() {
        psw_et = (EditText) findViewById(R.id.psw);
        psws_et = (EditText) findViewById(R.id.psws);
        Button resetPsw_btn = (Button) findViewById(R.id.resetPsw);
        resetPsw_btn.setOnClickListener(this);
        psws_et.addTextChangedListener(pswsListener);
        Intent intent = getIntent();
        // These keys must match the ones ResetPswSecondActivity puts into its bundle before it
        // starts this screen.
        mobile = intent.getStringExtra("str_registerId");
        verifyCode = intent.getStringExtra("str_verifyCode");
        // 头部设置
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(getResources().getString(R.string.reset_psw), true);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.resetPsw:
                resetFinish();
                break;
            default:
                break;
        }
    }

    /**
     * 密码设置
     */
    private void resetFinish() {
        psw = psw_et.getText().toString();
        psws = psws_et.getText().toString();
        // If either field is empty, nothing is shown and nothing is sent. Otherwise the checks run
        // in this order: confirmation length 6 to 16, then equality, then isValidPassword. For
        // example, "abc12" has length 5 and gets the format toast.
        if (!StringUtils.isEmpty(psw) && !StringUtils.isEmpty(psws)) {
            if (psws.length() > 5 && psws.length() < 17) {
                if (psws.length() > 5 && psws.length() < 17) {
                    // Once the two strings are equal, the length bounds already checked on psws
                    // also hold for psw.
                    if (StringUtils.isEqual(psw, psws)) {
                        if (StringUtils.isValidPassword(psw))
                            resetPsw(mobile, verifyCode, psw);
                        else
                            Toast.makeText(context, "密码为6-16位字母和数字的组合", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(context, "两次密码不相同,请确认后重试", Toast.LENGTH_SHORT).show();
                }
            } else
                Toast.makeText(context, "密码密码格式错误,请确认后重试(密码为6-16位字母和数字组合）", Toast.LENGTH_SHORT).show();
        }
    }

    private void resetPsw(String mobile, String verifyCode, String psw) {
        PathMap map = new PathMap();
        map.put("mobilePhone", mobile);
        map.put("validateCode", verifyCode);
        // Only the password is encoded with CryptosAES; the mobile number and code go in as they
        // are.
        map.put("password", CryptosAES.encode(psw));
        HttpKit.create().startHttpPostWithProgress(context, ServerUrl.RESET_LOGINPSW, map, new HttpResp() {
            @Override
            public void success(PathMap result) {
                String flag = result.getString("flag");
                // flag "0" means success and "1" means error. Any other flag value leaves the
                // screen unchanged with no message.
                if (StringUtils.isEqual(flag, "0")) {
                    String retMsg = result.getString("result");
                    Toast.makeText(context, retMsg, Toast.LENGTH_SHORT).show();
                    finish();
                } else if (StringUtils.isEqual(flag, "1")) {
                    String errMsg = result.getString("errorMsg");
                    String errCode = result.getString("errorCode");
                    // An error with an empty errorCode shows nothing, even if errorMsg is present.
                    if (!StringUtils.isEmpty(errCode)) {
                        // These two codes take the logout path. The code is passed to
                        // LoginActivity under "intentCode", and this screen is closed.
                        if (StringUtils.isEqual(errCode, "20014") || StringUtils.isEqual(errCode, "20015")) {
                            UserInfo.clearUserInfo(context);
                            Intent intent = new Intent(context, LoginActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("intentCode", errCode);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } else
                            Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void fail(HttpError result) {

            }
        });
    }

    /**
     * Closes this step without sending anything.
     */
    public void onBackClick(View view) {
        finish();
    }
}
