/*
 * Lets the user turn push notifications on or off with a toggle and keeps the choice in the
 * PUSH_MESSAGES entry of the USER_INFO preferences. initView loads the saved value, which defaults
 * to on. setContent applies it to the toggle and the push SDK, and the change listener does the
 * same for later taps, so the SDK state and the stored flag are kept in step.
 */
package hzzc.jucai.app.ui.more.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.igexin.sdk.PushManager;

import hzzc.jucai.app.R;
import hzzc.jucai.app.ui.base.BaseActivity_Invest;
import hzzc.jucai.app.utils.App;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.InitVCommView;

/**
 * 信息设置
 *
 */
public class MessageSettingActivity extends BaseActivity_Invest {

    private boolean isPush = true;
    private ToggleButton iv_push_message;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_message_setting);
        App.getInstance().addActivity(this);
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(this.getResources().getString(R.string.more_message_setting), true);
        iv_push_message = (ToggleButton) findViewById(R.id.iv_push_message);
        // preferences is assigned here and used by setContent and by the listener, so initView has
        // to run before either of them.
        preferences = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        isPush = preferences.getBoolean("PUSH_MESSAGES", true);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setContent() {
        // Each time the screen opens, the saved choice is sent to the SDK again and written back,
        // so the push service is brought in line with the stored flag.
        iv_push_message.setChecked(isPush);
        if (isPush) {
            PushManager.getInstance().turnOnPush(this);
            preferences.edit().putBoolean("PUSH_MESSAGES", true).apply();
        } else {
            PushManager.getInstance().turnOffPush(this);
            preferences.edit().putBoolean("PUSH_MESSAGES", false).apply();
        }

    }

    @Override
    public void initListener() {
        iv_push_message.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The toggle's current state decides the branch and equals the isChecked argument.
                // Each branch switches the SDK, shows a toast and saves the new value with apply,
                // which writes to disk in the background.
                if (iv_push_message.isChecked()) {
                    PushManager.getInstance().turnOnPush(MessageSettingActivity.this);
                    CustomToast.showToast(MessageSettingActivity.this, "打开推送服务", Toast.LENGTH_SHORT);
                    preferences.edit().putBoolean("PUSH_MESSAGES", true).apply();
                } else {
                    PushManager.getInstance().turnOffPush(MessageSettingActivity.this);
                    CustomToast.showToast(MessageSettingActivity.this, "关闭推送服务", Toast.LENGTH_SHORT);
                    preferences.edit().putBoolean("PUSH_MESSAGES", false).apply();
                }
            }
        });
    }

    /**  返回 */
    public void onBackClick(View view) {
        setResult(RESULT_CANCELED);
        onBackPressed();
    }
}
