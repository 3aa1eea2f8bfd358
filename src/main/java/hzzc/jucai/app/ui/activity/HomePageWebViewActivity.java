/*
 * Shows a web page in a JavaScript-enabled WebView. It loads the URL passed as the "link" extra
 * and titles the shared header with the "bannerName" extra; onBackClick closes it.
 */
package hzzc.jucai.app.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import hzzc.jucai.app.R;
import hzzc.jucai.app.utils.InitVCommView;

/**
 * 首页广告、入口的h5页面：extras "link"（地址）和 "bannerName"（标题）
 */
public class HomePageWebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_webview);
		WebView mWebView = (WebView) findViewById(R.id.comm_web_view);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mWebView.loadUrl(getIntent().getStringExtra("link"));

		InitVCommView.create(
				getWindow().getDecorView().findViewById(android.R.id.content))
				.initView(getIntent().getStringExtra("bannerName"), true);
	}

	/**
	 * Has the View-parameter signature of an XML onClick handler and simply closes the page.
	 */
	public void onBackClick(View view) {
		this.finish();
	}
}
