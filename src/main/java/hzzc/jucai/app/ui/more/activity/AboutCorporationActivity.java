/*
 * Shows the About screen with a title bar, the installed app version, an entry that opens the
 * company introduction page and an official public account entry. The base activity's hooks split
 * the work: initView binds views, initData reads the version name from the package manager and
 * setContent writes it. initData must therefore run before setContent for the label to show the
 * version read here.
 */
package hzzc.jucai.app.ui.more.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hzzc.jucai.app.R;
import hzzc.jucai.app.ui.base.BaseActivity_Invest;
import hzzc.jucai.app.utils.App;
import hzzc.jucai.app.utils.InitVCommView;

/**
 * 关于我们
 *
 */
public class AboutCorporationActivity extends BaseActivity_Invest{

	private String versionName;

	private Context mContext;

	/**关于我们*/
	private LinearLayout ll_about_us;

	/**版本号*/
	private TextView tv_versionCode;

	/**官方的公众号*/
	private LinearLayout we_chat_official_account;



	@Override
	public void initView() {
		setContentView(R.layout.activity_about_corporation);
		App.getInstance().addActivity(this);
		mContext = this;
		InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(getResources().getString(R.string.more_about), true);

		ll_about_us = (LinearLayout) findViewById(R.id.ll_about_us);
		tv_versionCode = (TextView) findViewById(R.id.tv_versionCode);

		we_chat_official_account = (LinearLayout) findViewById(R.id.we_chat_official_account);
	}

	@Override
	public void initData() {
		try {
			String pkName = getPackageName();
			// Flags 0 asks only for basic package info, which already carries versionName; if the
			// lookup throws, the field stays null.
			versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setContent() {
		tv_versionCode.setText("Version " + versionName);
	}

	@Override
	public void initListener() {

		//官方的公众号
		we_chat_official_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});


		//关于我们
		ll_about_us.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AboutCorporationActivity.this.mContext, CompanyIntroductionActivity.class));
			}
		});
	}

	/**  返回 */
	public void onBackClick(View view) {
		// Marks the result as cancelled before leaving, for a caller that started this screen for
		// a result.
		setResult(RESULT_CANCELED);
		onBackPressed();
	}
}
