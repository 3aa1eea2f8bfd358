/*
 * Hosts the app's main screen as three tabs (home page, finance list, user centre), switched by a
 * radio group, with a title bar shown or hidden per tab. The user tab is gated on the LOGINSTATUS
 * value in the USER_INFO preferences: logged-out users are sent to LoginActivity, and its result
 * picks the tab. On each onStart a logged-in user's profile is fetched from the server, and a
 * prompt offers the next missing step: real-name check, bank card binding or trade password. Back
 * and Home open an exit dialog that clears stored login data and ends the screen.
 */
package hzzc.jucai.app.ui.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import hzzc.jucai.app.R;
import hzzc.jucai.app.api.JucaiApi;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.bank.activity.BankBindingActivity;
import hzzc.jucai.app.ui.bean.UserInfo;
import hzzc.jucai.app.ui.finance.FinanceListActivity;
import hzzc.jucai.app.ui.more.safe.activity.SetPayPswActivity;
import hzzc.jucai.app.utils.App;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.PermissionHelper;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;

/**
 * TabActivity is deprecated, hence the suppressed warnings; tabs are driven by the radio group
 * rather than by the TabHost's own tab widget.
 */
@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
    private TabHost tabhost;

    private RadioButton radio_home_page,radio_userinfo;
    private RelativeLayout title;
    private TextView title_tv;
    private ImageView message;

    private Context context;

    /**
     * USER_INFO preferences shared by all handlers here; keys read are LOGINSTATUS, USER_ID,
     * TOKEN, PAY_PSW_STATUS and REAL_NAME, and CANCEL_DIALOG is both read and written.
     */
    SharedPreferences userInfo;

    /**
     * Filled by getUserInfo from the server reply just before logoutDialog reads them, so they
     * only hold values after a successful fetch.
     */
    private String mRealname,mBankStatus;

    /**
     * Request code handed to the permission helper when storage read access is missing.
     */
    private static final int REQUEST_READ_PICTURE = 1;

    private PermissionHelper mPermissionHelper;


    private static final String READ_EXTERNAL_STORAGE_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_table);
        context = this;

        // Loaded here because onStart reads it right after onCreate, before any tab is touched.
        userInfo = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);

        initViews();
        App.getInstance().addActivity(MainTabActivity.this);

        mPermissionHelper = new PermissionHelper(this);

        authorize();

    }

    private void initViews() {
        final RadioGroup mainTab = (RadioGroup) findViewById(R.id.main_tab);

        mainTab.setOnCheckedChangeListener(this);

        radio_home_page = (RadioButton) findViewById(R.id.radio_home_page);
        radio_userinfo = (RadioButton) findViewById(R.id.radio_userinfo);
        title = (RelativeLayout) findViewById(R.id.title);
        message = (ImageView) findViewById(R.id.message);
        message.setOnClickListener(showAD);
        title_tv = (TextView) findViewById(R.id.title_tv);

        tabhost = getTabHost();
        // Tabs are added after the views are bound, since the tab tags used by the radio handler
        // must exist before any selection happens.
        initTabHost();
    }

    /**
     * Tag strings iHome_Page, iHome and iVip must stay in step with onCheckedChanged and
     * onActivityResult, which switch tabs by these tags.
     */
    private void initTabHost() {
        Intent intenttoZiCHan = new Intent(context, HomePageActivity.class);
        tabhost.addTab(tabhost
                .newTabSpec("iHome_Page")
                .setIndicator(
                        getResources().getString(R.string.table_home_page),
                        getResources().getDrawable(R.drawable.maintab_home_page))
                .setContent(intenttoZiCHan));

        Intent intenttoHome = new Intent(context, FinanceListActivity.class);
        tabhost.addTab(tabhost
                .newTabSpec("iHome")
                .setIndicator(
                        getResources().getString(R.string.table_home),
                        getResources().getDrawable(R.drawable.maintab_home))
                .setContent(intenttoHome));

        Intent intenttoUser = new Intent(context, UserCenterActivity.class);
        tabhost.addTab(tabhost
                .newTabSpec("iVip")
                .setIndicator(
                        getResources().getString(R.string.table_user),
                        getResources().getDrawable(R.drawable.maintab_user_info))
                .setContent(intenttoUser));
    }

    /**
     * Each branch sets title visibility and the message icon along with the tab; the user tab is
     * only shown if the stored login status says logged in.
     */
    public void onCheckedChanged(RadioGroup group, int checkId) {
        switch (checkId) {
            case R.id.radio_home_page:
                title.setVisibility(View.GONE);
                tabhost.setCurrentTabByTag("iHome_Page");
                message.setVisibility(View.INVISIBLE);
                break;
            case R.id.radio_home:
                title.setVisibility(View.VISIBLE);
                tabhost.setCurrentTabByTag("iHome");
                title_tv.setText(getResources().getString(R.string.table_home));
                message.setVisibility(View.INVISIBLE);
                break;

            case R.id.radio_userinfo:
                String loginStatus = userInfo.getString("LOGINSTATUS", "");
                // An empty or "0" LOGINSTATUS counts as logged out.
                if (StringUtils.isEmpty(loginStatus) || StringUtils.isEqual(loginStatus, "0")) {
                    title.setVisibility(View.VISIBLE);
                    // Request code 0 ties this login launch to the first two checks in
                    // onActivityResult; the tab stays unchanged until the result comes back.
                    startActivityForResult(new Intent(this, LoginActivity.class), 0);
                } else {
                    title.setVisibility(View.GONE);
                    tabhost.setCurrentTabByTag("iVip");
                }
                break;


            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // From the login request, result codes 2 and 1 both select the user tab and check its
        // radio button.
        if (requestCode == 0 && resultCode == 2) {
            radio_userinfo.setChecked(true);
            tabhost.setCurrentTabByTag("iVip");
        } else if (requestCode == 0 && resultCode == 1) {
            radio_userinfo.setChecked(true);
            tabhost.setCurrentTabByTag("iVip");
        } else if (resultCode == RESULT_CANCELED) {
            radio_home_page.setChecked(true);
            tabhost.setCurrentTabByTag("iHome_Page");
        }
    }


    /**
     * Posts the stored user id and token, then either opens the completion prompt, sends the user
     * back to login, or toasts the server message.
     */
    private void getUserInfo() {
        userInfo = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        String userId = userInfo.getString("USER_ID", "");
        String token = userInfo.getString("TOKEN", "");

        PathMap pathMap = new PathMap();
        pathMap.put("userId", userId);
        pathMap.put("token", token);

        HttpKit.create().startHttpPost(context, ServerUrl.GET_USER_INFORMATION, pathMap, new HttpResp() {

            @Override
            public void success(PathMap result) {
                String flag = result.getString("flag");
                // A flag of "0" means success; the prompt opens only when a nested result map with
                // a jucaiUser entry came back.
                if (StringUtils.isEqual(flag, "0")) {
                    if (!StringUtils.isEmpty(result)) {
                        PathMap result_ = result.getPathMap("result");
                        if (!StringUtils.isEmpty(result_)) {
                            PathMap jucaiUser = result_.getPathMap("jucaiUser");
                            mRealname = jucaiUser.getString("realname");
                            mBankStatus = jucaiUser.getString("bankStatus");
                        // mRealname and mBankStatus are set on the line above because logoutDialog
                        // reads them right away.
                        logoutDialog();
                        }
                    }
                } else if (StringUtils.isEqual(flag, "1")) {
                    String errMsg = result.getString("errorMsg");
                    String errCode = result.getString("errorCode");
                    if (!StringUtils.isEmpty(errCode)) {
                        // Only error codes 20014 and 20015 wipe stored user data and reopen login,
                        // passing the code as "intentCode"; any other non-empty code just shows
                        // errorMsg.
                        if (StringUtils.isEqual(errCode, "20014") || StringUtils.isEqual(errCode, "20015")) {
                            UserInfo.clearUserInfo(context);

                            Intent intent = new Intent(context, LoginActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("intentCode", errCode);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // This screen is finished so the login screen replaces it rather than
                            // sitting on top.
                            finish();
                        } else {
                            Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            // Failures leave the screen and CANCEL_DIALOG unchanged, so the next onStart sends the
            // request again.
            @Override
            public void fail(HttpError httpError) {

            }
        });
    }

    /**
     * Chooses the prompt text from the fetched profile: no real name asks for real-name
     * certification; bankStatus "0" asks for card binding; bankStatus "1" asks for a trade
     * password only if PAY_PSW_STATUS is empty or "0".
     */
    private void logoutDialog(){
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dlg.cancel();

                // Setting CANCEL_DIALOG stops onStart from fetching and prompting again.
                userInfo.edit().putBoolean("CANCEL_DIALOG",true).apply();
            }
        });
        // Content is replaced only after show(), once AlertDialog has installed its own layout;
        // set earlier, that layout would overwrite it.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.jucai_exit_dialog);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        TextView textView = (TextView)window.findViewById(R.id.exit_background);
        if (!StringUtils.isEmpty(mRealname)){
            if (mBankStatus.equals("1")){
                String mPayPswStatus = userInfo.getString("PAY_PSW_STATUS", "");
                if (StringUtils.isEmpty(mPayPswStatus) || StringUtils.isEqual(mPayPswStatus, "0")) {
                    textView.setText("您还未设置交易密码,您是否要去设置?");
                }else {
                    // With card bound and trade password set nothing is left to ask, so the dialog
                    // is closed at once and flagged so onStart stops fetching.
                    dlg.cancel();
                    userInfo.edit().putBoolean("CANCEL_DIALOG",true).apply();
                }
            }else if(mBankStatus.equals("0")){
                textView.setText("您还未绑定银行卡,您是否要去绑定?");
            }
        }else {
            textView.setText("您还没有实名认证,是否要去认证?");
        }


        // btn_ok is given the cancel label here and only closes the dialog while setting the flag.
        TextView ok = (TextView) window.findViewById(R.id.btn_ok);
        ok.setText(getResources().getString(R.string.sys_cancel));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.cancel();
                userInfo.edit().putBoolean("CANCEL_DIALOG",true).apply();
            }
        });

        // btn_cancel carries the confirm label and starts the screen that matches the same branch
        // taken for the prompt text.
        TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
        cancel.setText(getResources().getString(R.string.dialog_ok));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!StringUtils.isEmpty(mRealname)) {
                    if (mBankStatus.equals("1")) {
                        SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO",Context.MODE_PRIVATE);
                        // PAY_PSW_STATUS is read again at click time, so a password set since the
                        // dialog opened leads to no screen being started.
                        String strPayPswStatus = sharedPreferences.getString("PAY_PSW_STATUS", "");
                        if (StringUtils.isEmpty(strPayPswStatus) || StringUtils.isEqual(strPayPswStatus, "0")) {
                            Intent intent = new Intent(MainTabActivity.this,SetPayPswActivity.class);
                            startActivity(intent);
                        }
                    } else if (mBankStatus.equals("0")) {
                        // Bank binding uses request code 1 and gets the stored REAL_NAME, empty
                        // string if absent; a cancelled result lands on the home page tab.
                        startActivityForResult(new Intent(MainTabActivity.this, BankBindingActivity.class).putExtra("realName",
                                (userInfo.getString("REAL_NAME", ""))), 1);
                    }
                } else {
                    Intent intent = new Intent(MainTabActivity.this, CertifRealNameActivity.class);
                    startActivity(intent);
                }
                // The dialog closes without setting CANCEL_DIALOG, so on return onStart fetches
                // again and can prompt for the next step.
                dlg.dismiss();
            }
        });
    }

    public void onBackClick(View view) {
        finish();
    }

    /**
     * Back and Home both show the exit dialog on key down. Their events are kept from super, whose
     * back handling would finish this screen under the dialog; other keys are passed on.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                showExitAlert();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    //退出时移除授权用
    private static Platform plat;

    public static void setPlatform(Platform platform){
        plat=platform;
    }

    /**
     * Exit confirmation: OK clears login data, kills the app's background processes, finishes and
     * removes the platform account; cancel only closes the dialog.
     */
    private void showExitAlert() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        //设置窗口的内容页面,jucai_exit_dialog.xml文件中定义view内容
        window.setContentView(R.layout.jucai_exit_dialog);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView ok = (TextView) window.findViewById(R.id.btn_ok);
        // Both buttons get the same colour, since this dialog reuses the layout of the completion
        // prompt.
        ok.setTextColor(ContextCompat.getColor(context, R.color.jucai_blue));
        ok.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                //清除用户登陆信息
                UserInfo.clearUserInfo(MainTabActivity.this);

                //删除后台进程
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                // Only background processes of this package name are asked to stop; the foreground
                // process keeps running to finish this screen.
                am.killBackgroundProcesses("hzzc.jucai.app");

                dlg.dismiss();
                finish();

                // Runs after finish(), which does not stop the handler, so the account removal
                // still happens; skipped if no platform was registered.
                if (plat!=null) {
                    plat.removeAccount();
                }
            }
        });
        TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
        cancel.setTextColor(ContextCompat.getColor(context,R.color.jucai_blue));
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    /**
     * Attached to the message icon in initViews; the icon is made invisible by the tab handler for
     * the home page and finance tabs.
     */
    private View.OnClickListener showAD = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(context, ADActivity.class));

        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on every return to this screen, so the profile fetch repeats until CANCEL_DIALOG is
     * set.
     */
    @Override
    protected void onStart() {
        super.onStart();
        String loginStatus = userInfo.getString("LOGINSTATUS", "");

        // Same logged-in test as the user tab: LOGINSTATUS non-empty and not "0".
        if (!(StringUtils.isEmpty(loginStatus)) && !(StringUtils.isEqual(loginStatus, "0"))) {

            //这个判断是当用户取消弹出的对话框时设置的标志
            boolean tip = userInfo.getBoolean("CANCEL_DIALOG",false);

            if (!tip) {
                getUserInfo();
            }
        }
    }

    /**
     * The version check runs from here only if read access is already granted; otherwise only the
     * permission request is made, with REQUEST_READ_PICTURE.
     */
    private void authorize(){
        final boolean hasReadPermission = mPermissionHelper.checkPermission(READ_EXTERNAL_STORAGE_PERMISSION);
        if (!hasReadPermission) {
            mPermissionHelper.permissionsCheck(READ_EXTERNAL_STORAGE_PERMISSION, REQUEST_READ_PICTURE);
        } else {
            JucaiApi.create(this).versionControl();
        }
    }
}
