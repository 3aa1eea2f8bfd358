/*
 * Shows a server page in a web view, using INFO_FORM_CUSTOMER with the integer extra borrowId
 * appended as the URL. JavaScript is enabled before loading.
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

public class ClientNotificationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_webview);
		WebView mClientBook = (WebView) findViewById(R.id.comm_web_view);
		WebSettings webSettings = mClientBook.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		// getExtras() must be non-null, so this screen has to be started with extras. A missing
		// borrowId key gives 0, so the URL ends in 0.
		String url = ServerUrl.INFO_FORM_CUSTOMER
				+ getIntent().getExtras().getInt("borrowId");
		mClientBook.loadUrl(url);
		
		InitVCommView.create(
				getWindow().getDecorView().findViewById(android.R.id.content))
				.initView(getResources().getString(R.string.client_book), true);
	}
	
	public void onBackClick(View view){
		// Finishes directly, with no result set.
		this.finish();
	}
}
