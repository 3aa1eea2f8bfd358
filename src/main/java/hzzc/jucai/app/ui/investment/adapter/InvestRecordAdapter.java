/*
 * Fills the rows of an investment record list from PathMap entries. Each row shows a masked user
 * name, a currency-formatted amount and a time split over two lines. getView inflates the row
 * layout only when it gets no recycled view, and caches the three TextViews in a Holder stored as
 * the view's tag. Missing values fall back to fixed placeholder text.
 */
package hzzc.jucai.app.ui.investment.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hzzc.jucai.app.R;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;

import java.util.List;

public class InvestRecordAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	/**
	 * Rows are read straight from this list by position, so its size is the row count.
	 */
	private List<PathMap> list;

	public InvestRecordAdapter(Context context, List<PathMap> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.cplist_item_activity, null);
			holder = new Holder();
			holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.user_money = (TextView) convertView.findViewById(R.id.user_money);
			holder.user_time = (TextView) convertView.findViewById(R.id.user_time);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		String name = list.get(position).getString("userName");
		String money = list.get(position).getString("accountTender");
		String time = list.get(position).getString("addTime");
		if(!StringUtils.isEmpty(name)){
			// A name of seven or more characters keeps its first three characters and everything
			// from index 7 on, with four stars in between, so "abcdefghij" shows as "abc****hij".
			// Shorter names are shown unmasked.
			if(name.length()>=7){
				String hidenName = name.substring(0, 3) + "****" + name.substring(7, name.length());
				holder.user_name.setText(hidenName);
			}else{
				holder.user_name.setText(name);
			}
		}else{
			holder.user_name.setText("****");
		}
		if(!StringUtils.isEmpty(money)){
			holder.user_money.setText(StringUtils.currencyFormat(money));
		}else{
			holder.user_money.setText("0.00");
		}
		if(!StringUtils.isEmpty(time)){
			// Each space becomes an HTML line break that Html.fromHtml renders, so a value "day
			// time" shows on two lines.
			time = time.replace(" ", "<br/>");
			holder.user_time.setText(Html.fromHtml(time));
		}else{
			holder.user_time.setText("未知时间");
		}
		return convertView;
	}

	
	private static class Holder {
		private TextView user_name;
		private TextView user_money;
		private TextView user_time;
	}

}
