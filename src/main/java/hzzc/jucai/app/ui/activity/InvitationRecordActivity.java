/*
 * Opens a web page of the user's invitation records inside a WebView and sets the screen title.
 * The page URL carries the stored user id, the token and the device id as query parameters.
 */
package hzzc.jucai.app.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.utils.DeviceInfo;
import hzzc.jucai.app.utils.InitVCommView;

/**
 * 邀请记录
 */
public class InvitationRecordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_webview);
        //webview
        WebView mCommWebView = (WebView) findViewById(R.id.comm_web_view);
        WebSettings webSettings = mCommWebView.getSettings();
        // Form data typed into the page is not saved, and zoom controls are off for this page.
        webSettings.setSaveFormData(false);
        webSettings.setSupportZoom(false);

        //初始化数据
        SharedPreferences userInfo = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        // When a key was never stored, the value is an empty string, so the URL is still built,
        // for example "?userId=&token=&deviceId=…".
        String userId = userInfo.getString("USER_ID", "");
        String token = userInfo.getString("TOKEN", "");
        String url = ServerUrl.INVITE_RECORD + "?userId=" + userId + "&token=" + token +
                "&deviceId=" + DeviceInfo.create(this).getDeviceId();
        Log.e("TAG", "url====" + ServerUrl.INVITE_RECORD);
        mCommWebView.loadUrl(url);

        //设置标题内容
        View view = getWindow().getDecorView()
                .findViewById(android.R.id.content);
        InitVCommView iview = InitVCommView.create(view);
        iview.initView(getResources().getString(R.string.account_invite_record), true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    /**
     * Has the public (View) signature that a layout's onClick attribute calls; it only closes the
     * screen.
     */
    public void onBackClick(View view) {
        finish();
    }
}
