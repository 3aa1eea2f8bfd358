/*
 * Adapter showing each PathMap record's "name" value in a bank_list_item row; the given list is
 * used directly, not copied.
 */
package hzzc.jucai.app.ui.bank.adapter;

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
 * 银行机构列表：每行显示名称(name)
 */
public class BankListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<PathMap> mList;

	public BankListAdapter(Context context, List<PathMap> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bank_list_item, null);
		}
		// With no view holder the label is looked up on every bind, for new and recycled rows
		// alike, and its text is always overwritten.
		name = (TextView) convertView.findViewById(R.id.bank_list_name);
		name.setText(mList.get(position).getString("name"));
		return convertView;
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
		// Items have no stable ids; the position serves.
		return position;
	}
}
