/*
 * Lists repayment records, one row per PathMap. Each row shows the borrow name and repayment style
 * from the nested "jucaiBorrow" map, the repaid amount formatted with a currency symbol, and a
 * period label built from "recoverPeriod" and the nested "jucaiBorrowTender" "recoverTimes". Child
 * views are filled by ButterKnife when a ViewHolder is built, and the holder is kept in the row's
 * tag for reuse.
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

public class PaymentHistoryAdapter extends BaseAdapter {

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private List<PathMap> pathMapList = null;

    public PaymentHistoryAdapter(Context context, List<PathMap> pathMapList) {

        mContext = context;
        this.pathMapList = pathMapList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {

        return pathMapList.size();
    }

    @Override
    public Object getItem(int position) {

        // Unlike the other adapters here, getItem returns the PathMap record itself.
        return pathMapList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // A null convertView means a new row: inflate it, let the ViewHolder constructor bind its
        // children and store the holder as the tag.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.activity_payment_history_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // The nested maps are dereferenced directly, so a record lacking "jucaiBorrow" or
        // "jucaiBorrowTender" would throw NullPointerException if getPathMap returns null.
        String name = pathMapList.get(position).getPathMap("jucaiBorrow").getString("borrowName");
        String money = pathMapList.get(position).getString("recoverAccountYes");
        String style = pathMapList.get(position).getPathMap("jucaiBorrow").getString("borrowStyle");
        String period = pathMapList.get(position).getString("recoverPeriod");
        String periods = pathMapList.get(position).getPathMap("jucaiBorrowTender").getString("recoverTimes");

        holder.tvTitle.setText(name);
        // The amount is passed through StringUtils.currencyFormat and prefixed with the
        // my_invest_symbol string.
        holder.tvMoney.setText(mContext.getResources().getString(R.string.my_invest_symbol) + StringUtils.currencyFormat(money));
        holder.tvType.setText(CommonMethod.getBorrowStyle(style));
        String mPeriod;
        // && binds tighter than ||. The label is "共1期" when period equals periods and both are
        // "1", or when period is "0". Otherwise it is "第N期", so period "2" of periods "6" gives
        // "第2期". period and periods must be non-null.
        if ((period.equals(periods)) && periods.equals("1") || period.equals("0")) {
            mPeriod = "共1期";
        } else {
            mPeriod = "第" + period + "期";
        }
        holder.tvStage.setText(mPeriod);

        return convertView;
    }

    class ViewHolder {

        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.img_next)
        ImageView imgNext;
        @BindView(R.id.tv_money)
        TextView tvMoney;
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.tv_stage)
        TextView tvStage;

        ViewHolder(View view) {

            ButterKnife.bind(this, view);
        }
    }
}
