/*
 * Turns the shared list of Finance items into rows that show name, rate, period and a buy button.
 * getView reuses recycled row views through a ViewHolder stored as the view's tag and fills in the
 * text fields. It enables the button and tags it with the row position only for open, recommended
 * items. Button taps come to onClick and are handed to the Callback, which reads the tag to find
 * the item. The adapter keeps the caller's list object, so changes the caller makes show after
 * notifyDataSetChanged.
 */
package hzzc.jucai.app.ui.finance;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import hzzc.jucai.app.R;
import hzzc.jucai.app.utils.CommonMethod;

import java.util.List;

public class FinanceListAdapter extends BaseAdapter implements View.OnClickListener{

    private List<Finance> financeList;
    private Context mContext;
    private LayoutInflater mInflater;
    private Callback mCallback;
    public FinanceListAdapter(Context context, List<Finance> finances, Callback callback) {
        this.mContext = context;
        this.financeList = finances;
        this.mCallback = callback;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Receives the tapped buy button; its tag holds the row position.
     */
    public interface Callback{
        public void click(View v);
    }
    @Override
    public int getCount() {
        // A null list gives zero rows.
        return financeList == null ? 0 : financeList.size();
    }

    @Override
    public Finance getItem(int position) {
        return financeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FinanceListAdapter.ViewHolder viewHolder;
        if (convertView == null){
            // Inflates only when there is no recycled view; the holder is bound once and stored on
            // the view, so later reuse skips the lookups.
            convertView = mInflater.inflate(R.layout.finance_item,null);
            viewHolder = new ViewHolder(convertView);
            //绑定
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

            Finance finance = financeList.get(position);
            //填充数据
            viewHolder.tvName.setText(finance.getBorrowName());
            viewHolder.tvApr.setText(finance.getBorrowApr());
            // The period ends in a unit. If the last character is 月, the last two characters are
            // cut; otherwise one is. For example, "3个月" shows "3" with "个月", and "15天" shows "15"
            // with "天". An empty period makes substring throw.
            if (finance.getBorrowPeriod().substring(finance.getBorrowPeriod().length()-1,finance.getBorrowPeriod().length()).equals("月")){

                viewHolder.tvPeriod.setText(finance.getBorrowPeriod().substring(0,finance.getBorrowPeriod().length()-2));
                viewHolder.tvPeriodD.setText("个月");
            }else {
                viewHolder.tvPeriod.setText(finance.getBorrowPeriod().substring(0,finance.getBorrowPeriod().length()-1));
                viewHolder.tvPeriodD.setText("天");
            }

        int status = finance.getStatus();
        String repayAccountWait = finance.getRepayAccountWait();
        int borrowValidStatus =finance.getBorrowValidStatus();
        double borrowAccountScale = finance.getBorrowAccountScale();
        String borrowAccountWait = finance.getBorrowAccountWait();

        // The status label is built by CommonMethod from the numeric fields turned into strings;
        // both branches below show it.
        String statusTitle = CommonMethod.getBorrowStatusTitle(String.valueOf(status),repayAccountWait,String.valueOf(borrowValidStatus),String.valueOf(borrowAccountScale),borrowAccountWait,0);

            // A row can be bought only when status is 1, the waiting amount is not the exact
            // string "0.00", the valid status is 1 and recommend is 1; borrowAccountWait must not
            // be null here.
            if (status==1&&!borrowAccountWait.equals("0.00")&&borrowValidStatus==1&&finance.getRecommend()==1){
                viewHolder.btnBuy.setText(statusTitle);
                // Only this branch sets the listener and the position tag that the click callback
                // reads.
                viewHolder.btnBuy.setOnClickListener(this);
                viewHolder.btnBuy.setEnabled(true);
                viewHolder.btnBuy.setBackgroundResource(R.drawable.round_corner_btn);
                viewHolder.btnBuy.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                viewHolder.btnBuy.setTag(position);
                //显示"热门推荐"
                viewHolder.imgRecommend.setVisibility(View.VISIBLE);
                viewHolder.imgRecommend.setBackgroundResource(R.drawable.hot_recomend);
            }else {
                viewHolder.btnBuy.setEnabled(false);
                viewHolder.btnBuy.setBackgroundResource(R.drawable.round_corner_btn_two);
                viewHolder.btnBuy.setTextColor(ContextCompat.getColor(mContext, R.color.jucai_white));
                viewHolder.btnBuy.setText(statusTitle);
                // GONE rather than hidden, so the image takes up no space in rows that cannot be
                // bought.
                viewHolder.imgRecommend.setVisibility(View.GONE);
            }
        return convertView;
    }

    /**
     * button点击事件回调
     */
    @Override
    public void onClick(View v) {
        // Hands the button on to the callback, which finds the item from the button's tag.
        mCallback.click(v);
    }

    static class ViewHolder {
        @BindView(R.id.tv_name) TextView tvName;
        @BindView(R.id.img_recommend) ImageView imgRecommend;
        @BindView(R.id.tv_apr) TextView tvApr;
        @BindView(R.id.tv_period) TextView tvPeriod;
        @BindView(R.id.tv_period_d) TextView tvPeriodD;
        @BindView(R.id.btn_buy) Button btnBuy;

        /**
         * Fills the six fields through the generated binder for ViewHolder.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
