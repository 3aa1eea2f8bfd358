/*
 * Opens the page at ServerUrl.PERSONAL_TAILOR in a WebView and puts a fixed title on the shared
 * top bar; onBackClick closes the activity.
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

public class PersonalTailorActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_tailor);
        WebView mPersonalTailor = (WebView) findViewById(R.id.personal_tailor);
        WebSettings webSettings = mPersonalTailor.getSettings();
        // Form saving and zoom are turned off before loadUrl, so both settings already apply to
        // the first page.
        webSettings.setSaveFormData(false);
        webSettings.setSupportZoom(false);
        mPersonalTailor.loadUrl(ServerUrl.PERSONAL_TAILOR);

        InitVCommView initVCommView = InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content));
        initVCommView.initView("私人定制", true);
    }
    public void onBackClick(View view) {
        this.finish();
    }
}
