/*
 * Shows the company introduction page in a WebView loaded from a fixed server URL, under the
 * common title bar with the about-us title.
 */
package hzzc.jucai.app.ui.more.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.utils.InitVCommView;

/**
 * 关于我们
 *
 */
public class CompanyIntroductionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_company_introduction);
        WebView wv= (WebView) this.findViewById(R.id.company_Introduction);
        WebSettings ws = wv.getSettings();
        // Typed form entries are not remembered and the page cannot be zoomed.
        ws.setSaveFormData(false);
        ws.setSupportZoom(false);
		wv.loadUrl(ServerUrl.COMPAN_INTRODUCTION);
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(getResources().getString(R.string.more_about_us), true);
    }

    /**  返回 */
    public void onBackClick(View view) {
        finish();
    }

}
