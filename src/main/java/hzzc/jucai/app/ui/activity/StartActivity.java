/*
 * Starts the app: it initializes the push and share SDKs, asks for storage read permission, and
 * fetches the base API URL from a remote endpoint. The response callback always sets the static
 * URL, using a fixed fallback when the flag is non-zero, parsing fails or the request fails, and
 * then posts message 1 or 2 to the handler. Message 1 opens WelcomeActivity on the first launch or
 * MainTabActivity after that, records the launch and closes this screen. Message 2 shows an
 * outdated-version dialog that either quits or starts the update download. Navigation depends only
 * on the network response, never on the permission result.
 */
package hzzc.jucai.app.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.igexin.sdk.PushManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.version.UpdateManager;
import hzzc.jucai.app.ui.bean.UserInfo;
import hzzc.jucai.app.utils.AndroidAsyncHttpHelper;
import hzzc.jucai.app.utils.PermissionHelper;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * 启动界面
 */
public class StartActivity extends Activity {
    /**
     * Used in case 1 for the "firstStart" store, and later reassigned to the UserInfo store when
     * the user accepts the update.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Static base URL read by other screens. It is null until the initial request's callback sets
     * it, and every branch of that callback assigns it before posting a message.
     */
    public static String URL = null;
    /**
     * Taken from result.appVersionStatus. True sends message 1 and continues startup; false sends
     * message 2, the version prompt.
     */
    private boolean appVersionStatus;
    private PermissionHelper mPermissionHelper;
    private Context mContext;
    /**
     * Request code passed to permissionsCheck. This class does not handle the result.
     */
    private static final int REQUEST_READ_PICTURE = 1;
    private static final String READ_EXTERNAL_STORAGE_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * Points at the most recently created instance. It is set in onCreate and never cleared here.
     */
    public static StartActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushManager.getInstance().initialize(this.getApplicationContext());
        ShareSDK.initSDK(this);
        mContext = this;
        instance = this;
        mPermissionHelper = new PermissionHelper(this);
        // The URL request and the permission request start together. Screen routing waits only on
        // the request's callback.
        onChangeUrl();
        authorize();//授权
    }

    /**
     * Asks the server for the base URL and the version status, and turns the answer into one of
     * the two handler messages.
     */
    private void onChangeUrl() {
        AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
        mAsyncHttpHelper.get(this, "https://api.platform.example/webAPI/initAPP/apiBaseURL", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    // Lets the response carry extra fields and unquoted field names without making
                    // readTree fail.
                    objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
                    JsonNode jn = objectMapper.readTree(new String(responseBody));
                    // A missing "flag" makes get return null, so the NullPointerException lands in
                    // the catch below and the fallback URL is used.
                    int flag = jn.get("flag").getIntValue();
                    if (flag == 0) {
                        String baseURL = jn.get("result").get("baseURL").getTextValue();
                        URL = baseURL;
                        // Both an absent key and a JSON null for appVersionStatus count as "no
                        // status", and startup continues with message 1.
                        if (!new JSONObject(jn.get("result").toString()).isNull("appVersionStatus")) {
                            appVersionStatus = jn.get("result").get("appVersionStatus").getBooleanValue();
                            if (appVersionStatus) {
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        } else {
                            handler.sendEmptyMessage(1);
                        }

                    } else {
                        // A non-zero flag still lets startup continue, using the fallback base
                        // URL.
                        URL = "https://api.platform.example/f/";
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while parsing, including a missing result or baseURL, falls
                    // back the same way as a failed flag.
                    URL = "https://api.platform.example/f/";
                    handler.sendEmptyMessage(1);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure also proceeds with the fallback. The only way to reach the
                // version prompt is flag 0 with appVersionStatus false.
                URL = "https://api.platform.example/f/";
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

    /*
      获取本地存储权限
     */
    private void authorize() {
        // Asks for the permission only when it is not already granted.
        boolean hasReadPermission = mPermissionHelper.checkPermission(READ_EXTERNAL_STORAGE_PERMISSION);
        if (!hasReadPermission) {
            mPermissionHelper.permissionsCheck(READ_EXTERNAL_STORAGE_PERMISSION, REQUEST_READ_PICTURE);
        }
    }

    /**
     * Handles the URL callback's messages: 1 routes to the next screen, 2 shows the version
     * dialog. Any other value is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mSharedPreferences = getSharedPreferences("firstStart", MODE_PRIVATE);
                    // A default of 0 means the flag was never written, which is treated as the
                    // first launch.
                    int firstStart = mSharedPreferences.getInt("firstStart", 0);
                    if (firstStart == 0) {
                        startActivity(new Intent(mContext, WelcomeActivity.class));
                    } else if (firstStart == 1) {
                        startActivity(new Intent(mContext, MainTabActivity.class));
                    }
                    // The flag is written after the target is chosen, so only this launch sees 0.
                    // A stored value other than 0 or 1 starts nothing, yet the flag is still set
                    // to 1 and the screen still finishes.
                    mSharedPreferences.edit().putInt("firstStart", 1).apply();
                    // Finishes the start screen so that pressing back from the next screen does
                    // not return here.
                    finish();
                    break;
                case 2:
                    //检查版本
                    checkVersion();
                    break;
            }
        }
    };

    /**
     * 版本检测
     */
    private void checkVersion() {
        //弹框
        final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(this).create();
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dlg.cancel();
            }
        });
        // show() runs before setContentView. The custom layout then replaces the dialog's own
        // content instead of being overwritten when the dialog builds its views.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.jucai_exit_dialog);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView title = (TextView) window.findViewById(R.id.exit_background);
        title.setText("您使用的App版本过低，请更新App");
        TextView ok = (TextView) window.findViewById(R.id.btn_ok);
        TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
        cancel.setText(getResources().getString(R.string.sys_cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling closes the dialog and finishes this activity without opening any
                // other screen.
                dlg.cancel();
                finish();
            }
        });
        ok.setText(getResources().getString(R.string.dialog_ok));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores CHECK_VERSION=1 in the user preferences before opening the download
                // dialog. This activity stays open behind it.
                mSharedPreferences = UserInfo.getSharedPreferences(mContext);
                mSharedPreferences.edit().putInt("CHECK_VERSION", 1).apply();
                UpdateManager.create(mContext).showDownloadDialog();
                dlg.dismiss();
            }
        });

    }
}
