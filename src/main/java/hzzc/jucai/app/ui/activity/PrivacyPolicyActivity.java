/*
 * Loads ServerUrl.PRIVACY_CLAUSE into a WebView and puts a title from a string resource on the
 * shared top bar; onBackClick closes the activity.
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

public class PrivacyPolicyActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        //隐私政策h5页面
        WebView mPrivacy = (WebView) findViewById(R.id.privacy_policy);
        WebSettings webSettings = mPrivacy.getSettings();
        // Settings are changed before loadUrl, so the page loads without saved form data or zoom
        // support.
        webSettings.setSaveFormData(false);
        webSettings.setSupportZoom(false);
        mPrivacy.loadUrl(ServerUrl.PRIVACY_CLAUSE);

        // InitVCommView receives the content root, which holds this activity's layout only after
        // setContentView has run.
        InitVCommView initVCommView = InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content));
        initVCommView.initView(getResources().getString(R.string.jucai_intimacy), true);
    }
    public void onBackClick(View view) {
        this.finish();
    }
}
