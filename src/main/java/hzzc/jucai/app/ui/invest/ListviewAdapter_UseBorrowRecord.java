/*
 * Binds each investment record in a list of PathMap entries to a reusable row view, reading loan
 * fields from the nested "jucaiBorrow" map and tender fields from the record itself. getView
 * inflates or recycles a row through the MyHolder view cache. It fills in the name, rate, period,
 * amounts, repayment style and a status title, then colours the status according to requestCode
 * through setTextColor. Tapping the row's title area packs the record's fields into a Bundle and
 * starts Detail_MyInvestmentProjectActivity, passing requestCode along as "code".
 */
package hzzc.jucai.app.ui.invest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hzzc.jucai.app.R;
import hzzc.jucai.app.utils.CommonMethod;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;

import java.util.List;

public class ListviewAdapter_UseBorrowRecord extends BaseAdapter {
	private List<PathMap> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holder of the row currently being bound; this field is reassigned on every getView call, so
	 * it refers to the right row only during that call.
	 */
	MyHolder mHolder = null;
	/**
	 * Selects the status colour scheme in setTextColor and is forwarded to the detail screen under
	 * the "code" key.
	 */
	private int requestCode;

	public ListviewAdapter_UseBorrowRecord(Context context,
			List<PathMap> mList, int requestCode) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mList = mList;
		this.requestCode = requestCode;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * Returns the position index rather than the record, so item data has to be read from mList.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once and cached in the tag; recycled rows reuse that holder and skip
		// findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.activity_my_investment_project_listview_item, null);
			mHolder = new MyHolder();
			mHolder.tv_borrowName = (TextView) convertView
					.findViewById(R.id.tv_borrowName);
			mHolder.tv_borrowStatus = (TextView) convertView
					.findViewById(R.id.tv_borrowStatus);
			mHolder.tv_borrowApr = (TextView) convertView
					.findViewById(R.id.tv_borrowApr);
			mHolder.tv_borrowPeriod = (TextView) convertView
					.findViewById(R.id.tv_borrowPeriod);
			mHolder.tv_accountTender = (TextView) convertView
					.findViewById(R.id.tv_accountTender);
			mHolder.tv_repayAccountInterest = (TextView) convertView
					.findViewById(R.id.tv_repayAccountInterest);
			mHolder.tv_borrowStyle = (TextView) convertView
					.findViewById(R.id.tv_borrowStyle);
			mHolder.tv_mon_or_day = (TextView) convertView
					.findViewById(R.id.tv_mon_or_day);
			mHolder.rl_item_title = (RelativeLayout) convertView
					.findViewById(R.id.rl_item_title);

			convertView.setTag(mHolder);
		} else {
			mHolder = (MyHolder) convertView.getTag();
		}
		// Loan-level fields live in the nested "jucaiBorrow" map, while tender amounts and ids are
		// read from the outer record.
		PathMap jucaiBorrow = mList.get(position).getPathMap("jucaiBorrow");
		mHolder.tv_borrowName.setText(jucaiBorrow.getString("borrowName"));
		mHolder.tv_borrowApr.setText(jucaiBorrow.getString("borrowApr"));

		String recoverAccountAll = mList.get(position).getString(
				"recoverAccountAll");
		String borrowPeriodD = jucaiBorrow.getString("borrowPeriodD");
		String borrowApr = jucaiBorrow.getString("borrowApr");
		String accountTender = mList.get(position).getString("accountTender");
		// 利息计算方法
		String mExpectedTotalReturn;
		// A recovered total of exactly "0.00" is treated as not yet available, so the expected
		// return is rebuilt as principal plus CommonMethod.getCal over the parsed borrowPeriodD;
		// for example, accountTender "1000" with getCal returning 50 gives "1050.0". Any other
		// string is shown as it is.
		if (recoverAccountAll.equals("0.00")) {
			double recoverAccountAll_cal = Double.valueOf(accountTender)
					+ CommonMethod.getCal(Double.parseDouble(borrowPeriodD),
							borrowApr, accountTender);
			mExpectedTotalReturn = String.valueOf(recoverAccountAll_cal);
		} else {
			mExpectedTotalReturn = recoverAccountAll;
		}

		String time = jucaiBorrow.getString("borrowPeriod");
		int len = time.length();
		// The last character of borrowPeriod decides the unit label: "15天" keeps "15" and shows
		// "天", while "3个月" drops its two-character suffix to "3" and shows "个月". Any other ending
		// leaves the period text whole and does not set tv_mon_or_day.
		String ch = time.substring(len - 1, len);

		if (ch.equals("天")) {
			time = time.substring(0, time.length() - 1);
			mHolder.tv_mon_or_day.setText("天");
		} else if (ch.equals("月")) {
			time = time.substring(0, time.length() - 2);
			mHolder.tv_mon_or_day.setText("个月");
		}

		mHolder.tv_borrowPeriod.setText(time);
		mHolder.tv_accountTender.setText(mContext.getResources().getString(
				R.string.my_invest_symbol)
				+ mList.get(position).getString("accountTender"));
		// The second amount shows the expected total computed above, passed through
		// StringUtils.currencyFormat, whereas the tender amount is shown as the raw string.
		mHolder.tv_repayAccountInterest.setText(mContext.getResources()
				.getString(R.string.my_invest_symbol)
				+ StringUtils.currencyFormat(mExpectedTotalReturn));
		mHolder.tv_borrowStyle.setText(CommonMethod.getBorrowStyle(jucaiBorrow
				.getString("borrowStyle")));

		String status = jucaiBorrow.getString("status");
		String repayAccountWait = jucaiBorrow.getString("repayAccountWait");
		String borrowValidStatus = jucaiBorrow.getString("borrowValidStatus");
		String borrowAccountScale = jucaiBorrow.getString("borrowAccountScale");
		String borrowAccountWait = jucaiBorrow.getString("borrowAccountWait");
		// The status title is derived from five loan fields plus the constant 1, and the same
		// string then drives the colour choice in setTextColor.
		String statusTilte = CommonMethod.getBorrowStatusTitle(status,
				repayAccountWait, borrowValidStatus, borrowAccountScale,
				borrowAccountWait, 1);
		mHolder.tv_borrowStatus.setText(statusTilte);

		setTextColor(mHolder, statusTilte);

		// The listener is replaced on every bind so that the captured position matches the record
		// now shown by a recycled row.
		mHolder.rl_item_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						Detail_MyInvestmentProjectActivity.class);
				// The record is read again at click time through the captured position, not taken
				// from the locals computed during binding.
				PathMap jucaiBorrow = mList.get(position).getPathMap(
						"jucaiBorrow");
				Bundle bundle = new Bundle();
				bundle.putString("borrowName",
						jucaiBorrow.getString("borrowName"));
				bundle.putString("status", jucaiBorrow.getString("status"));
				// The bonus amount goes under the key "bonusAcount" while its source field is
				// "bonusAccount", and "expectedRevenue" carries the loan's "account" field.
				bundle.putString("bonusAcount", mList.get(position).getString(
						"bonusAccount"));
				bundle.putString("addTime", mList.get(position).getString(
						"addTime"));
				bundle.putString("accountTender",
						mList.get(position).getString("accountTender"));
				bundle.putString("expectedRevenue",
						jucaiBorrow.getString("account"));
				bundle.putString("borrowApr",
						jucaiBorrow.getString("borrowApr"));
				bundle.putString("borrowPeriod",
						jucaiBorrow.getString("borrowPeriod"));
				bundle.putString("borrowStyle",
						jucaiBorrow.getString("borrowStyle"));
				bundle.putString("borrowPeriodD",
						jucaiBorrow.getString("borrowPeriodD"));
				bundle.putString("borrowEndTime",
						jucaiBorrow.getString("borrowEndTime"));
				bundle.putString("borrowId", jucaiBorrow.getString("borrowId"));
				bundle.putString("borrowNid", mList.get(position).getString(
						"borrowNid"));
				bundle.putString("tenderAccountMin",
						jucaiBorrow.getString("tenderAccountMin"));
				bundle.putString("tenderAccountMax",
						jucaiBorrow.getString("tenderAccountMax"));
				bundle.putString("id", mList.get(position).getString("id"));
				bundle.putString("recoverAccountInterest", mList.get(position)
						.getString("recoverAccountInterest"));
				// Passing requestCode lets the detail screen receive the same list mode this
				// adapter was built with.
				bundle.putInt("code", requestCode);
				bundle.putString("status", jucaiBorrow.getString("status"));
				bundle.putString("repayAccountWait",
						jucaiBorrow.getString("repayAccountWait"));
				bundle.putString("borrowValidStatus",
						jucaiBorrow.getString("borrowValidStatus"));
				bundle.putString("borrowAccountScale",
						jucaiBorrow.getString("borrowAccountScale"));
				bundle.putString("borrowAccountWait",
						jucaiBorrow.getString("borrowAccountWait"));
				// The whole Bundle is nested under the single extra "bundle" instead of being
				// spread over the Intent's own extras.
				intent.putExtra("bundle", bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	// 设置字体颜色
	private void setTextColor(MyHolder mHolder, String statusTilte) {
		// Codes 0 and 1 show the status in red and 2 in the text colour, while 3 decides per row:
		// "已还完" gets the text colour and anything else red. Other codes set no colour, so a
		// recycled row keeps its previous one.
		if (requestCode == 0) {
			mHolder.tv_borrowStatus.setTextColor(mContext.getResources()
					.getColor(R.color.red));
		} else if (requestCode == 1) {
			mHolder.tv_borrowStatus.setTextColor(mContext.getResources()
					.getColor(R.color.red));
		} else if (requestCode == 2) {
			mHolder.tv_borrowStatus.setTextColor(mContext.getResources()
					.getColor(R.color.text));
		} else if (requestCode == 3) {
			if (statusTilte.equals("已还完")) {
				mHolder.tv_borrowStatus.setTextColor(mContext.getResources()
						.getColor(R.color.text));
			} else {
				mHolder.tv_borrowStatus.setTextColor(mContext.getResources()
						.getColor(R.color.red));
			}
		}
	}

	static class MyHolder {
		private TextView tv_borrowName;
		private TextView tv_borrowStatus;
		private TextView tv_borrowApr;
		private TextView tv_borrowPeriod;
		private TextView tv_accountTender;
		private TextView tv_repayAccountInterest;
		private TextView tv_borrowStyle;
		private TextView tv_mon_or_day;
		private RelativeLayout rl_item_title;
	}

}
