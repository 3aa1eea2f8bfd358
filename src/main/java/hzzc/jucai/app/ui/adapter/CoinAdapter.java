/*
 * Feeds a ListView from a list of PathMap records and recycles row views. getView inflates
 * coin_item only when no recycled view is offered. It keeps the row's three TextViews in a
 * ViewHolder stored as the view's tag and refills them from the record at that position.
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

import java.util.List;

/**
 * 17币记录：每行显示说明(remark)、时间(addTime)和17币数量(credit)
 */
public class CoinAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<PathMap> mList;

	public CoinAdapter(Context context, List<PathMap> list) {
		this.mInflater = LayoutInflater.from(context);
		// The list is kept by reference, not copied, so changes the caller makes appear after
		// notifyDataSetChanged.
		this.mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.coin_item, null);
			holder = new ViewHolder();
			holder.tvRemark = (TextView) convertView.findViewById(R.id.coin_remark);
			holder.tvTime = (TextView) convertView.findViewById(R.id.coin_time);
			holder.tvCredit = (TextView) convertView.findViewById(R.id.coin_credit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PathMap item = mList.get(position);
		holder.tvRemark.setText(item.getString("remark"));
		holder.tvTime.setText(item.getString("addTime"));
		holder.tvCredit.setText(item.getString("credit"));
		return convertView;
	}

	static class ViewHolder {
		TextView tvRemark;
		TextView tvTime;
		TextView tvCredit;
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
		// The position doubles as the row id, so ids change when records are inserted or removed.
		return position;
	}
}
