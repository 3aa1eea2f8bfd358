/*
 * Shows transaction records as rows of the transaction_record_item layout, one row per PathMap in
 * the list. getView reuses a row's ViewHolder, whose fields ButterKnife fills through the
 * generated binder, and sets the amount's sign and colour from the title that
 * CommonMethod.getTadeTypeTitle gives for the type. It also chooses the top-line text depending on
 * whether borrowName is empty.
 */
package hzzc.jucai.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import hzzc.jucai.app.R;
import hzzc.jucai.app.utils.CommonMethod;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;

import java.util.List;

public class TransactionRecordAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<PathMap> mList;//数据集

	public TransactionRecordAdapter(Context context, List<PathMap> list ) {
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.transaction_record_item, null);
			// The constructor binds the holder's fields through ButterKnife, so they are filled
			// before the holder is stored as the tag.
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String borrowName = mList.get(position).getString("borrowName");
		String addTime = mList.get(position).getString("addTime");
		String linkageName = mList.get(position).getString("linkageName");
		String type = mList.get(position).getString("type");
		String money = mList.get(position).getString("money");
		// The type title decides the sign. "支出" or an empty title shows "-" in black, "存入" shows
		// "+" in the income colour, and "冻结" shows the plain amount in black. For example, an
		// income of 100 is shown as "+" followed by StringUtils.currencyFormat("100").
		if (CommonMethod.getTadeTypeTitle(type).equals("支出") ||CommonMethod.getTadeTypeTitle(type).equals("")){
			holder.tvMoney.setTextColor(mContext.getResources().getColor(R.color.jucai_black));
			holder.tvMoney.setText("-"+ StringUtils.currencyFormat(money));
		}else if (CommonMethod.getTadeTypeTitle(type).equals("存入")){
			holder.tvMoney.setTextColor(mContext.getResources().getColor(R.color.income));
			holder.tvMoney.setText("+"+StringUtils.currencyFormat(money));
		}else if (CommonMethod.getTadeTypeTitle(type).equals("冻结")){
			holder.tvMoney.setText(StringUtils.currencyFormat(money));
			holder.tvMoney.setTextColor(mContext.getResources().getColor(R.color.jucai_black));
		}
		//借款名称为空时，首行显示linkageName并隐藏标题行
		if (StringUtils.isEmpty(borrowName)){
			holder.tvBorrowName.setText(linkageName);
			holder.txtTitle.setVisibility(View.GONE);
		}else {
			holder.tvBorrowName.setText(borrowName);
			// Visibility is set back to VISIBLE because a reused row may have hidden the title
			// line for an earlier record.
			holder.txtTitle.setVisibility(View.VISIBLE);
			holder.txtTitle.setText(linkageName);
		}
		holder.txtDate.setText(addTime);
		return convertView;
	}

	static class ViewHolder {
		@BindView(R.id.tv_borrowName)
		TextView tvBorrowName;
		@BindView(R.id.img_next)
		ImageView imgNext;
		@BindView(R.id.tv_money)
		TextView tvMoney;
		@BindView(R.id.txt_title)
		TextView txtTitle;
		@BindView(R.id.txt_date)
		TextView txtDate;

		/**
		 * Requires a view that contains all five bound ids, since the binder demands each one.
		 */
		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}

	}
	@Override
	public Object getItem(int position) {
		// Returns the position rather than the record, just like the recommend adapter.
		return position;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
