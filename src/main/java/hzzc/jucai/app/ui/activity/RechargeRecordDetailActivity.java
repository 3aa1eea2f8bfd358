/*
 * Detail screen for one recharge record. initData keeps the extras from the starting intent, and
 * setContent writes the amount, type name, time and serial number from them into four TextViews.
 * It reads the keys money, linkageName, addTime and nidShort, the same ones RechargeRecordActivity
 * puts in, so initView and initData must run before setContent.
 */
package hzzc.jucai.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import hzzc.jucai.app.R;
import hzzc.jucai.app.ui.base.BaseActivity_Invest;
import hzzc.jucai.app.utils.InitVCommView;

/**
 * @Description: 用户充值记录详情
 */

public class RechargeRecordDetailActivity extends BaseActivity_Invest {

	private Context mContext;
	
	private TextView tv_recharge_detail_income;// 充值金额
	private TextView tv_recharge_detail_type;// 类型
	private TextView tv_recharge_detail_time;// 时间
	private TextView tv_recharge_detail_serialnumber;// 流水号
	
	/**
	 * Extras of the starting intent; null until initData sets it.
	 */
	private Bundle bundle;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_recharge_record_detail);
		InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(getResources().getString(R.string.user_recharge_detail), true);
		
		tv_recharge_detail_income = (TextView) findViewById(R.id.tv_recharge_detail_income);// 充值金额
		tv_recharge_detail_type = (TextView) findViewById(R.id.tv_recharge_detail_type);// 类型
		tv_recharge_detail_time = (TextView) findViewById(R.id.tv_recharge_detail_time);// 时间
		tv_recharge_detail_serialnumber = (TextView) findViewById(R.id.tv_recharge_detail_serialnumber);// 流水号
	}
	
	@Override
	public void initData() {
		bundle = getIntent().getExtras();
	}
	
	@Override
	public void setContent() {
		// The amount follows the text of R.string.yuan directly, with no space added.
		tv_recharge_detail_income.setText(getResources().getString(R.string.yuan)+bundle.getString("money"));
		tv_recharge_detail_type.setText(bundle.getString("linkageName"));
		tv_recharge_detail_time.setText(bundle.getString("addTime"));
		tv_recharge_detail_serialnumber.setText(bundle.getString("nidShort"));
	}
	
	@Override
	public void initListener() {

	}
	
	/**
	 * 返回
	 * @param view
	 */
	public void onBackClick(View view) {
		finish();
	}

}
