/*
 * Lists the repayment instalments of one investment, filling each row from a PathMap record
 * through a cached MyHolder. Each row shows the period label, the amount received and the time
 * received. Rows are displayed in reverse list order.
 */
package hzzc.jucai.app.ui.invest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hzzc.jucai.app.R;
import hzzc.jucai.app.utils.PathMap;

import java.util.List;

public class ListviewAdapter_repaymentDetail extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private String[] phaseNames;
	private List<PathMap> mList;

	public ListviewAdapter_repaymentDetail(Context context, List<PathMap> list) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyHolder mHolder = null;
		// Inflation and view lookup happen only for a new row; a recycled row takes its holder
		// back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.repayment_detail_item,
					null);
			mHolder = new MyHolder();
			mHolder.tv_phase_name = (TextView) convertView
					.findViewById(R.id.tv_phase_name);
			mHolder.tv_phase_money = (TextView) convertView
					.findViewById(R.id.tv_phase_money);
			mHolder.tv_phase_time = (TextView) convertView
					.findViewById(R.id.tv_phase_time);

			convertView.setTag(mHolder);
		} else {
			mHolder = (MyHolder) convertView.getTag();
		}
		// A single record is labelled as the only instalment instead of by its period number.
		if (mList.size() == 1) {
			mHolder.tv_phase_name.setText("共一期");
		} else {
			// Positions map from the end of the list: with 3 records, position 0 reads index 2 and
			// position 2 reads index 0.
			mHolder.tv_phase_name.setText("第"
					+ mList.get(mList.size() - 1 - position).getString(
							"recoverPeriod") + "期");
		}

		mHolder.tv_phase_money.setText(mContext.getResources().getString(
				R.string.my_invest_symbol)
				+ mList.get(mList.size() - 1 - position).getString(
						"recoverAccountYes"));
		mHolder.tv_phase_time.setText(mList.get(mList.size() - 1 - position)
				.getString("recoverYestime"));

		return convertView;
	}

	static class MyHolder {
		TextView tv_phase_name;
		TextView tv_phase_money;
		TextView tv_phase_time;
	}

}
