/*
 * Shows the investment agreement for one borrow in a JavaScript-enabled WebView under a fixed 投资协议
 * header.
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

/**
 * 投资协议h5页面：String extra "borrowId"
 */
public class InvestmentAgreementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_webview);
		WebView mAgreement = (WebView) findViewById(R.id.comm_web_view);
		WebSettings webSettings = mAgreement.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// The borrowId extra is appended to ServerUrl.INVESTMENT_AGREEMENT as given. A missing
		// extra appends the text "null", since Java string concatenation renders null that way.
		String url = ServerUrl.INVESTMENT_AGREEMENT
				+ getIntent().getStringExtra("borrowId");
		mAgreement.loadUrl(url);

		InitVCommView.create(
				getWindow().getDecorView().findViewById(android.R.id.content))
				.initView("投资协议", true);
	}

	public void onBackClick(View view) {
		this.finish();
	}
}
