/*
 * Sets the transaction password for the logged-in user. On submit, checks run in order and the
 * first one that fails shows its toast: new password not empty, 6 to 16 characters and not all
 * digits, confirmation not empty and equal to it, then isValidPassword. The request carries
 * USER_ID and TOKEN from the "USER_INFO" preferences and the AES-encoded password. On success it
 * stores PAY_PSW_STATUS "1", which is the value SafeManagerActivity reads to switch to the modify
 * option. It then returns result code 2 and closes. Error codes 20014 or 20015 clear the stored
 * user info and open the login screen.
 */
package hzzc.jucai.app.ui.more.safe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.activity.LoginActivity;
import hzzc.jucai.app.ui.bean.UserInfo;
import hzzc.jucai.app.utils.App;
import hzzc.jucai.app.utils.CryptosAES;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;

/**
 * @Title: 设置交易密码
 * @Package hzzc.jucai.app.ui.more.safe.activity
 */

public class SetPayPswActivity extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_pay_psw);
        context = this;
        initView();
        // Registers this screen in the activity list kept by App.
        App.getInstance().addActivity(this);
        initView();
    }
    private Context context;
    private EditText new_password,//密码
            old_password//确认密码
            ;
    /**
     * Assigned in setPayPwd before the request, so the success callback can write the status
     * through it.
     */
    SharedPreferences userInfo;
    private void initView() {
        // 头部设置
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(getResources().getString(R.string.set_payment_password), true);
        TextView top_txt = (TextView) findViewById(R.id.top_txt);
        top_txt.setText(Html.fromHtml("<font color=\"#000000\">为了您的资金安全，请设置您的交易密码。</font><font color=\"#FF0000\">注：交易密码为6-16位数字与字母组合。</font>"));
        new_password = (EditText) findViewById(R.id.new_password);
        old_password = (EditText) findViewById(R.id.old_password);


        Button submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newpassword = new_password.getText().toString();
                String oldpassword = old_password.getText().toString();
                if (StringUtils.isEmpty(newpassword))
                    Toast.makeText(SetPayPswActivity.this, "请设置您的交易密码！", Toast.LENGTH_SHORT).show();
                else if (newpassword.length() < 6 || newpassword.length() > 16 || StringUtils.isAllNumber(newpassword))
                    Toast.makeText(SetPayPswActivity.this, "您设置的交易密码不合法！", Toast.LENGTH_SHORT).show();
                else if (StringUtils.isEmpty(oldpassword))
                    Toast.makeText(SetPayPswActivity.this, "请确认交易密码！", Toast.LENGTH_SHORT).show();
                else if (!StringUtils.isEqual(newpassword, oldpassword))
                    Toast.makeText(SetPayPswActivity.this, "交易密码不一致！", Toast.LENGTH_SHORT).show();
                else {
                    // Final format check, reached only after length, the digits-only test and the
                    // match have all passed.
                    if (StringUtils.isValidPassword(newpassword))
                        setPayPwd(newpassword);
                    else Toast.makeText(SetPayPswActivity.this, "密码为6-16位字母和数字的组合", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }
    private void setPayPwd(String pwssword) {
        userInfo = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        PathMap map = new PathMap();
        // Missing values default to "" and are sent as empty strings.
        String userId = userInfo.getString("USER_ID", "");
        String token = userInfo.getString("TOKEN", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("payPassword", CryptosAES.encode(pwssword));
        HttpKit.create().startHttpPostWithProgress(this, ServerUrl.SET_PAYPSW, map, new HttpResp() {
            @Override
            public void success(PathMap result) {
                String flag = result.getString("flag");
                if (StringUtils.isEqual(flag, "0")) {
                    Toast.makeText(SetPayPswActivity.this, "设置交易密码成功", Toast.LENGTH_SHORT).show();
                    // apply updates the in-memory preferences at once, so the next
                    // SafeManagerActivity.onResume already reads "1".
                    userInfo.edit().putString("PAY_PSW_STATUS", "1").apply();
                    // Result code 2, the same code SafeManagerActivity sends back from its back
                    // button.
                    setResult(2);
                    finish();
                } else if (StringUtils.isEqual(flag, "1")) {
                    String errMsg = result.getString("errorMsg");
                    String errCode = result.getString("errorCode");
                    // An error with an empty errorCode shows nothing, even if errorMsg is present.
                    if (!StringUtils.isEmpty(errCode)) {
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
                // A failed request shows a retry message and leaves the screen open with the
                // fields filled in.
                Toast.makeText(SetPayPswActivity.this, "设置交易密码失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Closes without setting a password, so PAY_PSW_STATUS stays unchanged.
     */
    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
