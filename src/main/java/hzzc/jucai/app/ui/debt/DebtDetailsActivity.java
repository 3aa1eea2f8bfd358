/*
 * Shows one debt's agreement page in a WebView. The URL joins the DEBT_DETAIL base, the id extra
 * and the saved user id, token and device id as query parameters, and missing preferences become
 * empty strings. onBackClick closes the screen.
 */
package hzzc.jucai.app.ui.debt;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.utils.DeviceInfo;
import hzzc.jucai.app.utils.InitVCommView;

/**
 * 债权明细
 */
public class DebtDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debt_details);
        WebView mDebtDetails = (WebView) findViewById(R.id.wv_details);
        SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        String userId = sharedPreferences.getString("USER_ID", "");
        String token = sharedPreferences.getString("TOKEN", "");
        // getExtras() must not be null here: the screen expects the id extra that
        // DebtListActivity.onCallClick puts on the intent.
        String url = ServerUrl.DEBT_DETAIL + getIntent().getExtras().getString("id") +
                "?userId=" + userId + "&" + "token=" + token + "&deviceId=" +
                DeviceInfo.create(this).getDeviceId();
        assert mDebtDetails != null;
        mDebtDetails.loadUrl(url);
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(getResources().getString(R.string.debt_agreement),true);
    }

    public void onBackClick(View view) {
        finish();
    }
}
