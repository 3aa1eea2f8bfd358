/*
 * Investment list screen with three tabs: initView finds the tab labels, initData builds one pager
 * per tab, and setContent stacks the pagers' roots in one FrameLayout and selects the first tab,
 * so initView and initData must both run before setContent.
 */
package hzzc.jucai.app.ui.invest;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import hzzc.jucai.app.R;
import hzzc.jucai.app.ui.base.BaseActivity_Invest;
import hzzc.jucai.app.ui.base.BasePager_MyInvestProject;
import hzzc.jucai.app.utils.InitVCommView;

/**
 * 我的投资：审核中、还款中、已完成三个页签，及查看全部
 */
public class MyInvestmentProjectActivity extends BaseActivity_Invest {
	/**
	 * Index-aligned with mPagers: tab i controls pager i, which onTabClick relies on.
	 */
	private TextView[] mTabs;
	private BasePager_MyInvestProject[] mPagers;

	@Override
	public void initView() {
		setContentView(R.layout.my_investment_project);
		InitVCommView.create(getWindow().getDecorView().findViewById(
				android.R.id.content)).initView(
				getResources().getString(R.string.my_order), true);
		mTabs = new TextView[] { (TextView) findViewById(R.id.tv_examine),
				(TextView) findViewById(R.id.tv_repaying),
				(TextView) findViewById(R.id.tv_finished) };
	}

	@Override
	public void initData() {
		// 每页构造时已请求第一页，所以马上initData，回来之前adapter已在
		mPagers = new BasePager_MyInvestProject[] { new ExaminePager(this),
				new RepayingPager(this), new FinishedRepayPager(this) };
		for (BasePager_MyInvestProject pager : mPagers) {
			pager.initData();
		}
	}

	@Override
	public void setContent() {
		FrameLayout fl_pagers = (FrameLayout) findViewById(R.id.fl_pagers);
		for (BasePager_MyInvestProject pager : mPagers) {
			// Pages are switched by visibility and never removed, so each pager keeps its loaded
			// views.
			fl_pagers.addView(pager.viewRoot);
		}
		onTabClick(mTabs[0]);
	}

	@Override
	public void initListener() {

	}

	/** 切换页签，只显示选中的一页 */
	public void onTabClick(View view) {
		for (int i = 0; i < mTabs.length; i++) {
			// Compared by identity, so a view outside mTabs greys every tab and hides every pager.
			boolean selected = mTabs[i] == view;
			mTabs[i].setTextColor(getResources().getColor(
					selected ? R.color.jucai_blue : R.color.jucai_text));
			mPagers[i].viewRoot.setVisibility(selected ? View.VISIBLE : View.GONE);
		}
	}

	/** 查看全部 */
	public void onSeeAllClick(View view) {
		// Opens the full list for a result, using the request code defined by the pager base
		// class.
		startActivityForResult(new Intent(this, MyAllInvestMentProjectActivity.class),
				BasePager_MyInvestProject.REQUSETCODE_SEEALL_INVESTMENT);
	}

	public void onBackClick(View view) {
		finish();
	}
}
