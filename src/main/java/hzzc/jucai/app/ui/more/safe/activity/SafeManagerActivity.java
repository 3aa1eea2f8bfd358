/*
 * Security settings menu with two entries: changing the login password, and setting or changing
 * the transaction password. The second entry's label and target come from "PAY_PSW_STATUS" in the
 * "USER_INFO" preferences. An empty value or "0" means not set, and "1" means set. The label is
 * re-read in every onResume, so a status written by SetPayPswActivity shows up when the user
 * returns here.
 */
package hzzc.jucai.app.ui.more.safe.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hzzc.jucai.app.R;
import hzzc.jucai.app.utils.App;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.StringUtils;

/**
 * 安全管理<br>
 * 包含：修改密码、交易密码<br>
 */
public class SafeManagerActivity extends Activity implements View.OnClickListener {
    /**
     * Static reference to the running screen, assigned in onCreate.
     */
    public static SafeManagerActivity instance = null;
    private TextView set_buy_password, no_set;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safe_manager);
        instance = this;
        initView();
        // Registers this screen in the activity list kept by App.
        App.getInstance().addActivity(this);
    }

    private void initView() {
        // 头部设置
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(getResources().getString(R.string.safe_manager), true);
        LinearLayout loginPsw = (LinearLayout) findViewById(R.id.loginPsw);// 修改密码

        LinearLayout payPsw = (LinearLayout) findViewById(R.id.payPsw); // 交易密码
        set_buy_password = (TextView) findViewById(R.id.set_buy_password);

        no_set = (TextView) findViewById(R.id.no_set);

        // 设置点击监听
        loginPsw.setOnClickListener(this);
        payPsw.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //从sp中取值，的到是否设置过交易密码
        SharedPreferences sp = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        // Defaults to "" when the key is missing, which counts as not set.
        String strPayPswStatus = sp.getString("PAY_PSW_STATUS", "");
        // Any value other than empty, "0" or "1" leaves the labels as the layout defines them.
        if (StringUtils.isEmpty(strPayPswStatus) || StringUtils.isEqual(strPayPswStatus, "0")) {
            set_buy_password.setText(getResources().getString(R.string.set_payment_password));
            no_set.setText(getResources().getString(R.string.no_set));
            no_set.setTextColor(getResources().getColor(R.color.red));
        } else if (StringUtils.isEqual(strPayPswStatus, "1") && !StringUtils.isEmpty(strPayPswStatus)) {
            set_buy_password.setText(getResources().getString(R.string.modify_payment_password));
            no_set.setText(null);
        }
    }

    /**
     * 设置返回
     */
    public void onBackClick(View view) {
        // Returns result code 2 to the screen that started this one.
        setResult(2);
        finish();
    }

    /**
     * 设置交易密码
     */
    private void setPayPsw() {
        //从sp中取值，的到是否设置过交易密码
        SharedPreferences sp = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        // Uses the same status rule as onResume. Empty or "0" opens SetPayPswActivity, "1" opens
        // ModifyPayPswActivity, and any other value opens nothing.
        String strPayPswStatus = sp.getString("PAY_PSW_STATUS", "");
        if (StringUtils.isEmpty(strPayPswStatus) || StringUtils.isEqual(strPayPswStatus, "0")) {
            Intent setIntent = new Intent(this, SetPayPswActivity.class);
            // No onActivityResult is defined here, so the refresh after returning comes from
            // onResume.
            startActivityForResult(setIntent, 0);
        } else if (StringUtils.isEqual(strPayPswStatus, "1") && !StringUtils.isEmpty(strPayPswStatus)) {
            Intent modifyIntent = new Intent(this, ModifyPayPswActivity.class);
            startActivityForResult(modifyIntent, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.loginPsw: // 修改登录密码
                // Always opens the login password change screen, whatever the transaction password
                // status is.
                Intent modificationPsw = new Intent(SafeManagerActivity.this, ModifyPswActivity.class);
                startActivityForResult(modificationPsw, 0);
                break;

            case R.id.payPsw: // 设置交易密码
                setPayPsw();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
