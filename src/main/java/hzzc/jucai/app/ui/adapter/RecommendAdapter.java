/*
 * Shows recommended borrow listings as rows of the recommend_item layout, taking each row's fields
 * from a PathMap record. getView inflates a row once, caches its child views in a ViewHolder
 * stored as the row's tag, and on every call rebinds the title, the rate, the period (split into a
 * number and a unit) and the buy button's state. Clicks on a row body and on an enabled buy button
 * both go to onClick, which hands the view to the Callback supplied at construction. Each clicked
 * view carries its row position as its tag, so the callback can look the record up.
 */
package hzzc.jucai.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hzzc.jucai.app.R;
import hzzc.jucai.app.utils.CommonMethod;
import hzzc.jucai.app.utils.PathMap;

import java.util.List;

public class RecommendAdapter extends BaseAdapter implements View.OnClickListener{
    private LayoutInflater mInflater;
    private Context mContext;
    private List<PathMap> mList;//数据集
    private Callback mCallback;

    /**
     * The context is used both for inflating rows and for looking up button colours. The list
     * reference is kept as given, so getCount and getView always read its current contents.
     */
    public RecommendAdapter(Context context, List<PathMap> list, Callback callback) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mList = list;
        this.mCallback = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means a fresh row whose child views must be looked up once. Otherwise
        // the holder cached in the tag is reused, and every field below is set again so that no
        // data is left over from an earlier position.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.recommend_item, null);
            holder = new ViewHolder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            holder.txtInterestRate = (TextView) convertView .findViewById(R.id.txt_interest_rate);
            holder.txtInvestmentCycle = (TextView) convertView .findViewById(R.id.txt_investment_cycle);
            holder.body = (LinearLayout) convertView.findViewById(R.id.body);
            holder.btn_buy = (Button) convertView .findViewById(R.id.btn_buy);
            holder.company = (TextView) convertView .findViewById(R.id.company);
            holder.iv_recomend = (ImageView) convertView .findViewById(R.id.iv_recomend);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtTitle.setText(mList.get(position).getString("borrowName"));
        holder.txtInterestRate.setText(mList.get(position).getString("borrowApr"));
        // The unit is read from the period's last character. For "3个月" the last character is "月",
        // so two characters are cut off, leaving "3" with the unit "个月". For "30天" one character
        // is cut off, leaving "30" with the unit "天". An empty borrowPeriod makes substring throw.
        if (mList.get(position).getString("borrowPeriod").substring(mList.get(position).getString("borrowPeriod").length()-1,mList.get(position).getString("borrowPeriod").length()).equals("月")){
            holder.txtInvestmentCycle.setText(mList.get(position).getString("borrowPeriod").substring(0,mList.get(position).getString("borrowPeriod").length()-2));
            holder.company.setText("个月");
        }else {
            holder.txtInvestmentCycle.setText(mList.get(position).getString("borrowPeriod").substring(0,mList.get(position).getString("borrowPeriod").length()-1));
            holder.company.setText("天");
        }
        // The position tag is what lets the Callback tell which record a body or button click
        // belongs to.
        holder.body.setOnClickListener(this);
        holder.body.setTag(position);
        String status = mList.get(position).getString("status");
        String repayAccountWait = mList.get(position).getString("repayAccountWait");
        String borrowValidStatus = mList.get(position).getString("borrowValidStatus");
        String borrowAccountScale = mList.get(position).getString("borrowAccountScale");
        String borrowAccountWait= mList.get(position).getString("borrowAccountWait");
        String buttonTitle = CommonMethod.getBorrowStatusTitle(status, repayAccountWait,
                borrowValidStatus, borrowAccountScale, borrowAccountWait, 0);

        // A row can be bought only when status is "1", borrowValidStatus is "1" and
        // borrowAccountWait is not "0.00". Any other combination takes the disabled branch, but
        // shows the same status title.
        if (status.equals("1") && !borrowAccountWait.equals("0.00")
                && borrowValidStatus.equals("1")) {
            holder.btn_buy.setText(buttonTitle);
            holder.btn_buy.setOnClickListener(this);
            holder.btn_buy.setEnabled(true);
            holder.btn_buy.setBackgroundResource(R.drawable.round_corner_btn);
            holder.btn_buy
                    .setTextColor(mContext.getResources().getColor(R.color.white));
            // The button's tag is set only in this branch, because only an enabled button can
            // reach onClick.
            holder.btn_buy.setTag(position);
            holder.iv_recomend.setVisibility(View.VISIBLE);
            holder.iv_recomend.setBackgroundResource(R.drawable.hot_recomend);
        }else {
            // A recycled row may have been live, so the button is disabled here.
            holder.btn_buy.setEnabled(false);
            holder.btn_buy.setBackgroundResource(R.drawable.round_corner_btn_two);
            holder.btn_buy
                    .setTextColor(mContext.getResources().getColor(R.color.jucai_white));
            holder.btn_buy.setText(buttonTitle);
            holder.iv_recomend.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView txtTitle,txtInterestRate,txtInvestmentCycle,company;
        private LinearLayout body;
        private Button btn_buy;
        private ImageView iv_recomend;

    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the PathMap, so callers must index mList themselves.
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
    /**
     * 定义接口
     */
    public interface Callback {
        public void click(View v);
    }
    @Override
    public void onClick(View v) {
        // Body clicks and button clicks both arrive here unchanged; the callback has to tell them
        // apart from the view it receives.
        mCallback.click(v);
    }
}
