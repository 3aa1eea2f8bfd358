/*
 * Adapter for a list of BankCardList items, one row per bank with an icon chosen by the bank id
 * and the bank name; the list is stored, not copied, so edits to it show after
 * notifyDataSetChanged.
 */
package hzzc.jucai.app.ui.bank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hzzc.jucai.app.R;
import hzzc.jucai.app.ui.bank.bean.BankCardList;
import hzzc.jucai.app.utils.CommonMethod;

import java.util.List;

/**
 * 开户行列表：每行显示银行图标和名称
 */
public class BankCardListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<BankCardList> mList;

	public BankCardListAdapter(Context context, List<BankCardList> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates only when no recycled row is offered and caches the child views in a ViewHolder
		// tag, so reused rows skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bank_card_list_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.bank_card_list_icon);
			holder.name = (TextView) convertView.findViewById(R.id.bank_card_list_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BankCardList bank = mList.get(position);
		// Both fields are set on every bind because a recycled row still shows its previous bank.
		holder.icon.setImageResource(CommonMethod.withdrawCashIcon(bank.getAccountBankId()));
		holder.name.setText(bank.getAccountBankName());
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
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
		// Ids are plain positions.
		return position;
	}
}
