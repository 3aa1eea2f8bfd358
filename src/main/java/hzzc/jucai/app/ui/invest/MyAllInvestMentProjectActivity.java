/*
 * Hosts a BasePager_MyInvestProject inside ll_all to show the user's full investment record list.
 * initView builds the pager and the title bar. initData then sets request code 3 and the record
 * URL ending in "?", then calls addInfo and initData on the pager.
 */
package hzzc.jucai.app.ui.invest;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.base.BaseActivity_Invest;
import hzzc.jucai.app.ui.base.BasePager_MyInvestProject;
import hzzc.jucai.app.utils.InitVCommView;

public class MyAllInvestMentProjectActivity extends BaseActivity_Invest {
	Activity mActivity;
	private BasePager_MyInvestProject basePager;

	/**
	 * The layout is set in initView instead, so this override stays empty.
	 */
	@Override
	public void setContent() {

	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_my_all_invest_ment_project);
		mActivity = this;

		LinearLayout ll_all = (LinearLayout) findViewById(R.id.ll_all);
		basePager = new BasePager_MyInvestProject(mActivity);
		// The pager's viewRoot is added to the layout so that its list appears inside this screen.
		ll_all.addView(basePager.viewRoot);

		InitVCommView.create(getWindow().getDecorView().findViewById(
				android.R.id.content)).initView(
				getResources().getString(R.string.my_order), true);
	}

	@Override
	public void initData() {
		basePager.setRequestCode(3);
		basePager.setServerUrl(ServerUrl.USER_INVEST_RECORD + "?");
		basePager.addInfo();
		basePager.initData();
	}

	@Override
	public void initListener() {

	}

	public void onBackClick(View view) {
		// The result is set before onBackPressed so that a caller that started this screen for a
		// result receives RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		onBackPressed();
	}

}
