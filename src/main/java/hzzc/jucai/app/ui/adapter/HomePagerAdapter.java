/*
 * Fills recommend_item rows from loan listing records. Each row shows a name, a rate, and a period
 * split into a number and a unit. Its buy button is labelled first by
 * CommonMethod.getBorrowStatusTitle and then, if "borrowEndTime" parses, relabelled by whether
 * that time is still ahead. Clicks on the details area, and on the buy button while the listing is
 * open, reach this adapter's onClick, which forwards the clicked view to the Callback given in the
 * constructor. Each of those views carries its row position as its tag, so the callback can find
 * the record.
 */
package hzzc.jucai.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import hzzc.jucai.app.R;
import hzzc.jucai.app.utils.CommonMethod;
import hzzc.jucai.app.utils.PathMap;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class HomePagerAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater mInflater = null;
    private Context mContext = null;
    private List<PathMap> mList = null;
    private Callback mCallback = null;

    public HomePagerAdapter(Context context, List<PathMap> list, Callback callback) {

        mInflater = LayoutInflater.from(context);
        mContext = context;
        mList = list;
        mCallback = callback;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        final ViewHolder viewHolder;

        if (view == null) {

            // A null view means a fresh row: inflate it, cache its children in a ViewHolder and
            // store the holder in the tag for reuse.
            view = mInflater.inflate(R.layout.recommend_item, null);

            viewHolder = new ViewHolder();
            viewHolder.mTitle = (TextView) view.findViewById(R.id.txt_title);
            viewHolder.mInterestRate = (TextView) view.findViewById(R.id.txt_interest_rate);
            viewHolder.mInvestmentCycle = (TextView) view.findViewById(R.id.txt_investment_cycle);
            viewHolder.mBuy = (Button) view.findViewById(R.id.btn_buy);
            viewHolder.company = (TextView) view.findViewById(R.id.company);
            viewHolder.mDetails = (LinearLayout) view.findViewById(R.id.body);

            view.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.mDetails.setVisibility(View.VISIBLE);
        viewHolder.mTitle.setText(mList.get(position).getString("borrowName"));
        viewHolder.mInterestRate.setText(mList.get(position).getString("borrowApr"));
        // This first text drops the last two characters of borrowPeriod, and both branches below
        // overwrite it. The unit is chosen from the last character. "月" means months, so "3个月"
        // gives "3" and "个月". Anything else is treated as days with one character dropped, so
        // "30天" gives "30" and "天". A period shorter than the characters removed throws
        // StringIndexOutOfBoundsException.
        viewHolder.mInvestmentCycle.setText(mList.get(position).getString("borrowPeriod").substring(0, mList.get(position).getString("borrowPeriod").length() - 2));
        if (mList.get(position).getString("borrowPeriod").substring(mList.get(position).getString("borrowPeriod").length() - 1
                , mList.get(position).getString("borrowPeriod").length())
                .equals("月")) {
            viewHolder.mInvestmentCycle.setText(mList.get(position).getString("borrowPeriod").substring(0, mList.get(position).getString("borrowPeriod").length() - 2));
            viewHolder.company.setText("个月");
        } else {
            viewHolder.company.setText("天");
            viewHolder.mInvestmentCycle.setText(mList.get(position).getString("borrowPeriod").substring(0, mList.get(position).getString("borrowPeriod").length() - 1));
        }

        String status = mList.get(position).getString("status");
        String repayAccountWait = mList.get(position).getString("repayAccountWait");
        String borrowValidStatus = mList.get(position).getString("borrowValidStatus");
        String borrowAccountScale = mList.get(position).getString("borrowAccountScale");
        String borrowAccountWait = mList.get(position).getString("borrowAccountWait");

        // The status fields are passed as raw strings. This label stays on the button only if the
        // end-time parse below fails.
        String buyText = CommonMethod.getBorrowStatusTitle(status, repayAccountWait, borrowValidStatus, borrowAccountScale, borrowAccountWait, 0);
        viewHolder.mBuy.setText(buyText);

        // The current time is formatted and parsed back, so both times are cut to whole minutes. A
        // listing ending within the current minute therefore gives a difference of 0 and is shown
        // as expired.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // 新建Date类
        Date curDate = new Date(System.currentTimeMillis());
        // 获取当前时间
        String curTime = sdf.format(curDate);
        try {
            long timeStart = sdf.parse(curTime).getTime();
            // borrowEndTime must match "yyyy-MM-dd HH:mm". A ParseException is caught and logged,
            // and the button keeps the status label set above.
            long timeEnd = sdf.parse(mList.get(position).getString("borrowEndTime")).getTime();
            long tevalue = timeEnd - timeStart;

            // A positive difference means the end time is still ahead. Only then is this adapter
            // attached as the buy button's click listener. Each branch undoes what the other sets,
            // since a recycled row may have shown the other state.
            if (tevalue > 0) {
                viewHolder.mBuy.setText(R.string.buy_immediately);
                viewHolder.mBuy.setOnClickListener(this);
                viewHolder.mBuy.setBackgroundResource(R.drawable.round_corner_btn);
                viewHolder.mBuy.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                viewHolder.mBuy.setOnClickListener(null);
                viewHolder.mBuy.setFocusable(false);
                viewHolder.mBuy.setText("此标已过期");
                viewHolder.mBuy.setBackgroundResource(R.drawable.juacai_button_three);
                viewHolder.mBuy.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The details area forwards clicks on every row, open or not.
        viewHolder.mDetails.setOnClickListener(this);
        // Tags are rewritten on each bind, so a reused row reports the position it now shows
        // rather than an earlier one.
        viewHolder.mDetails.setTag(position);

        viewHolder.mBuy.setTag(position);

        return view;
    }

    @Override
    public Object getItem(int position) {

        // getItem returns the position, not the record.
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
     * Both the details area and the open buy button lead here. The callback tells them apart by
     * the view it receives, and mCallback must not be null or this throws NullPointerException.
     */
    @Override
    public void onClick(View v) {

        mCallback.click(v);
    }

    // 缓存
    private static class ViewHolder {

        private TextView mTitle = null;
        private TextView mInterestRate = null;// 年利率
        private TextView mInvestmentCycle = null;// 投资周期
        /**
         * Holds the unit text for the period, either "个月" or "天".
         */
        private TextView company;
        private Button mBuy = null;
        private LinearLayout mDetails = null;
    }

    // 回调
    public static interface Callback {

        /**
         * The view passed in has an Integer row position as its tag, set in getView.
         */
        void click(View v);
    }
}
