/*
 * Renders withdrawal records as list rows. Row views are reused through a ViewHolder kept in each
 * view's tag, and four text views are rebound from the PathMap at that position. Only the amount
 * is transformed: it goes through StringUtils.currencyFormat and is prefixed with the
 * my_invest_symbol string, while the other fields are shown as stored.
 */
package hzzc.jucai.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hzzc.jucai.app.R;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;

import java.util.List;

/**
 * 提现记录：每行显示金额(money)、状态(linkageName)、时间(addTime)和流水号(nidShort)
 */
public class WithdrawalRecordAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Kept only to reach resources for the currency symbol in getView.
	 */
	private Context mContext;
	private List<PathMap> mList;

	public WithdrawalRecordAdapter(Context context, List<PathMap> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		// The list is shared with the caller rather than copied.
		this.mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.withdrawal_record_item, null);
			holder = new ViewHolder();
			holder.tvMoney = (TextView) convertView.findViewById(R.id.withdrawal_money);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.withdrawal_status);
			holder.tvTime = (TextView) convertView.findViewById(R.id.withdrawal_time);
			holder.tvNid = (TextView) convertView.findViewById(R.id.withdrawal_nid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PathMap item = mList.get(position);
		holder.tvMoney.setText(mContext.getResources().getString(R.string.my_invest_symbol)
				+ StringUtils.currencyFormat(item.getString("money")));
		holder.tvStatus.setText(item.getString("linkageName"));
		holder.tvTime.setText(item.getString("addTime"));
		holder.tvNid.setText(item.getString("nidShort"));
		return convertView;
	}

	static class ViewHolder {
		TextView tvMoney;
		TextView tvStatus;
		TextView tvTime;
		TextView tvNid;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions and stay valid only until the list changes.
		return position;
	}
}
