/*
 * Runs the settings screen and routes each tapped row to an action: calling customer service, the
 * security, message, about and feedback screens, a version check, clearing the cache, or logging
 * out. initView must run before initData, initListener and onResume, because they all use the
 * views it looks up. The logout row is shown only while the "USER_ID" stored under "USER_INFO" is
 * non-empty, and this is checked again on each resume. The version label is set from a server
 * query, comparing the latest version name with the local one. A static Platform shared by all
 * instances, set through setPlatform, has its account removed when the user logs out.
 */
package hzzc.jucai.app.ui.more.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import hzzc.jucai.app.R;
import hzzc.jucai.app.api.JucaiApi;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.services.version.UpdateManager;
import hzzc.jucai.app.ui.activity.LoginActivity;
import hzzc.jucai.app.ui.base.BaseActivity_Invest;
import hzzc.jucai.app.ui.bean.UserInfo;
import hzzc.jucai.app.ui.more.adapter.DataCleanManager;
import hzzc.jucai.app.ui.more.safe.activity.SafeManagerActivity;
import hzzc.jucai.app.utils.App;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.ReClick;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;

/**
 * description ：设置页面
 */
public class More_SettingActivity extends BaseActivity_Invest implements View.OnClickListener {
    private LinearLayout rl_security_management;
    private LinearLayout contactNumber, checkAndUpdate;
    private TextView versionNumber;
    private LinearLayout aboutMeMessage, userIdeaLayout, logout;
    private LinearLayout ll_message_setting, ll_clear_cache;
    private Context mContext;
    private TextView tv_cache;
    private String userId;
    SharedPreferences user_info;
    /**
     * Static, so every instance sees the value last passed to setPlatform; logout calls
     * removeAccount on it only when it is non-null.
     */
    private static Platform plat;

    /**
     * Every later method reads the view fields assigned here, so calling them before this leaves
     * those fields null and the first use throws.
     */
    public void initView() {
        setContentView(R.layout.activity_more_setting);
        mContext = this;
        App.getInstance().addActivity(this);
        InitVCommView.create(this.getWindow().getDecorView().findViewById(android.R.id.content))
                .initView(this.getResources().getString(R.string.setting), true);
        contactNumber = (LinearLayout) findViewById(R.id.contact_number);
        checkAndUpdate = (LinearLayout) findViewById(R.id.check_and_update);
        versionNumber = (TextView) findViewById(R.id.version_number);
        aboutMeMessage = (LinearLayout) findViewById(R.id.aboutMeMessage);
        userIdeaLayout = (LinearLayout) findViewById(R.id.userIdeaLayout);
        logout = (LinearLayout) findViewById(R.id.logout);
        ll_message_setting = (LinearLayout) findViewById(R.id.ll_message_setting);
        ll_clear_cache = (LinearLayout) findViewById(R.id.ll_clear_cache);
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        rl_security_management = (LinearLayout) findViewById(R.id.rl_security_management);
    }

    public void initData() {
        // A missing key yields the empty default, which counts as logged out and hides the logout
        // row.
        user_info = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        userId = user_info.getString("USER_ID", "");
        if (StringUtils.isEmpty(userId)) {
            logout.setVisibility(View.GONE);
        } else {
            logout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * onResume sends the same version request again, so the label is refreshed on every return to
     * this screen.
     */
    public void setContent() {
        getAppInfo();
    }


    public void initListener() {
        contactNumber.setOnClickListener(this);
        ll_message_setting.setOnClickListener(this);
        checkAndUpdate.setOnClickListener(this);
        ll_clear_cache.setOnClickListener(this);
        aboutMeMessage.setOnClickListener(this);
        userIdeaLayout.setOnClickListener(this);
        logout.setOnClickListener(this);
        rl_security_management.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to exactly one action; clicks from any other view fall to the default
        // branch and do nothing.
        switch (v.getId()) {
            case R.id.contact_number:
                contactNumber();
                break;
            case R.id.rl_security_management:
                startActivity(new Intent(mContext, SafeManagerActivity.class));
                break;
            case R.id.ll_message_setting:// 消息设置
                Intent intent = new Intent(More_SettingActivity.this, MessageSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.check_and_update:
                checkAndUpdate();
                break;
            case R.id.ll_clear_cache:
                clearCache();
                break;
            case R.id.aboutMeMessage:
                startActivity(new Intent(More_SettingActivity.this, AboutCorporationActivity.class));
                break;

            case R.id.userIdeaLayout:
                startActivity(new Intent(More_SettingActivity.this, IdeaActivity.class));
                break;
            case R.id.logout:
                logoutDialog();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading the preferences here lets the logout row reflect a login or logout done on
        // another screen while this one was paused.
        user_info = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        userId = user_info.getString("USER_ID", "");
        if (StringUtils.isEmpty(userId)) {
            logout.setVisibility(View.GONE);
        } else {
            logout.setVisibility(View.VISIBLE);
        }
        try {
            // The cache size is recomputed on each resume; if computing it throws, the trace is
            // printed and the label keeps its previous text.
            tv_cache.setText(DataCleanManager.getTotalCacheSize(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }

        getAppInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with result code 3 is handled; it clears the stored user and opens
        // login with request code 2, and every other combination is ignored.
        if (requestCode == 0) {
            if (resultCode == 3) {
                // 清除用户信息并重新登录
                UserInfo.clearUserInfo(this);
                startActivityForResult(new Intent(this, LoginActivity.class), 2);

            }
        }
    }

    private void getAppInfo() {
        try {
            PathMap pathMap = new PathMap();
            pathMap.put("clientType", 2);
            HttpKit.create().startHttpPost(mContext, ServerUrl.GET_LATEST_VERSION, pathMap, new HttpResp() {

                @Override
                public void success(PathMap result) {
                    PathMap resultMap = result.getPathMap("result");
                    // With no "result" map in the reply, the version label is left as it was.
                    if (StringUtils.isEmpty(resultMap)) {
                        return;
                    }
                    String versionName = resultMap.getString("versionName");
                    // An exact string match with the local version name shows "版本号" plus the name
                    // in normal text colour, for example "2.1.0" on both sides gives "版本号2.1.0";
                    // any difference, such as server "2.2.0" against local "2.1.0", shows "立即更新"
                    // in blue.
                    if (versionName.equals(UpdateManager.create(mContext).getVersionName())) {
                        versionNumber.setText("版本号" + versionName);
                        versionNumber.setTextColor(ContextCompat.getColor(mContext, R.color.text));
                    } else {
                        versionNumber.setText("立即更新");
                        versionNumber.setTextColor(getResources().getColor(R.color.jucai_blue));
                    }
                }

                @Override
                public void fail(HttpError httpError) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void contactNumber() {
        // When ReClick reports a fast repeat click, the method returns without building a second
        // dialog.
        if (ReClick.isFastDoubleClick()) {
            return;
        }

        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        // show() comes before setContentView on the window, so the custom layout replaces the
        // default alert layout instead of being replaced when the dialog is first created.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.jucai_exit_dialog);
        window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView textView = (TextView) window.findViewById(R.id.exit_background);
        textView.setText("您是否要拨打 " + getResources().getString(R.string.customer_phone));
        TextView ok = (TextView) window.findViewById(R.id.btn_ok);
        ok.setText("确定");
        ok.setTextColor(this.getResources().getColor(R.color.jucai_blue));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + getResources().getString(R.string.customer_phone)));
                startActivity(intent);
                dlg.dismiss();
            }
        });
        TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
        cancel.setTextColor(ContextCompat.getColor(mContext, R.color.jucai_blue));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    /**
     * 设置第三方分享的实体类
     *
     * @param platform
     */
    public static void setPlatform(Platform platform) {
        plat = platform;
    }

    private void logoutDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.jucai_exit_dialog);
        window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = (TextView) window.findViewById(R.id.exit_background);
        textView.setText("退出登录");
        TextView ok = (TextView) window.findViewById(R.id.btn_ok);
        ok.setTextColor(this.getResources().getColor(R.color.jucai_blue));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored user is cleared before login opens, and the row is hidden at once, so
                // the next onResume reads an empty id and keeps it hidden.
                UserInfo.clearUserInfo(More_SettingActivity.this);
                logout.setVisibility(View.GONE);
                Intent intent = new Intent(More_SettingActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                dlg.dismiss();
                // The third-party account is removed only when setPlatform supplied a platform
                // earlier.
                if (plat != null) {
                    plat.removeAccount();
                }
            }
        });
        TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
        cancel.setTextColor(this.getResources().getColor(R.color.jucai_blue));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    private void checkAndUpdate() {
        if (ReClick.isFastDoubleClick()) {
            return;
        }
        // The check itself is delegated to JucaiApi; this screen adds only the double-click guard.
        JucaiApi.create(this).versionControl();
    }

    private void clearCache() {
        if (ReClick.isFastDoubleClick()) {
            return;
        }
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.jucai_exit_dialog);
        window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = (TextView) window.findViewById(R.id.exit_background);
        textView.setText("确定清除缓存");
        TextView ok = (TextView) window.findViewById(R.id.btn_ok);
        ok.setText("确定");
        ok.setTextColor(this.getResources().getColor(R.color.jucai_blue));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size is read again after clearing so the label shows what remains rather
                // than the old total.
                DataCleanManager.clearAllCache(mContext);
                dlg.dismiss();
                try {
                    tv_cache.setText(DataCleanManager.getTotalCacheSize(mContext));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
        cancel.setTextColor(this.getResources().getColor(R.color.jucai_blue));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    /**
     * Closes the screen without setting a result.
     */
    public void onBackClick(View view) {
        finish();
    }
}
