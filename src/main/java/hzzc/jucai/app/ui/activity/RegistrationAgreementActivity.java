/*
 * Shows the registration agreement by loading ServerUrl.REGISTRATION_AGREEMENT into a WebView with
 * form-data saving and zoom turned off, then sets the header title to the jucai_register string.
 * onBackClick just finishes the activity.
 */
package hzzc.jucai.app.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.utils.InitVCommView;

public class RegistrationAgreementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_agreement);

        WebView mRegister = (WebView)findViewById(R.id.registration_agreement);//与布局文件关联
        WebSettings webSettings = mRegister.getSettings();//获取访问设置对象
        webSettings.setSaveFormData(false);//不保存表单数据
        webSettings.setSupportZoom(false);//关闭缩放功能
        String url = ServerUrl.REGISTRATION_AGREEMENT;
        mRegister.loadUrl(url);//加载网址
        // The header is set after loadUrl starts; loading runs asynchronously, so this does not
        // wait for the page.
        InitVCommView.create(
                getWindow().getDecorView().findViewById(android.R.id.content))
                .initView(getResources().getString(R.string.jucai_register), true);
    }



    /**
     * Click handler taking a View; it only closes this screen.
     */
    public void onBackClick(View view) {
        finish();
    }
}
