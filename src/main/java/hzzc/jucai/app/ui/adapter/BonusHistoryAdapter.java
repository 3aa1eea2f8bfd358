/*
 * Shows past bonuses in the same jucai_bonus_item rows as the other bonus adapters, with one row
 * per PathMap record and views cached in a Holder kept in the row's tag. Every row gets the
 * history background, whatever the record holds. The status labels map useStatus differently from
 * BonusAdapter: 1 is used, 2 is in use and 3 is expired.
 */
package hzzc.jucai.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import hzzc.jucai.app.R;
import hzzc.jucai.app.utils.PathMap;

import java.util.List;

/**
 * 适配器
 */
public class BonusHistoryAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<PathMap> list = null;
    private Context context = null;

    /**
     * No availability flag is taken, because every row here uses the history style.
     */
    public BonusHistoryAdapter(Context context, List<PathMap> list) {

        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        // getItem returns the position, not the record. Callers must index into their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {

        Holder holder;
        // A null view means a fresh row: inflate it, cache its children in a new Holder and store
        // that Holder as the tag for later reuse.
        if (view == null) {

            view = inflater.inflate(R.layout.jucai_bonus_item, null);
            holder = new Holder();

            holder.mBonusBG = (LinearLayout) view.findViewById(R.id.jucai_bonus_bg);
            holder.bonusAmount = (TextView) view.findViewById(R.id.jucai_bonus_sum);
            holder.bonusName = (TextView) view.findViewById(R.id.jucai_bonus_title);
            holder.bonusLimit = (TextView) view.findViewById(R.id.jucai_bonus_summary);
            holder.bonusStatus = (TextView) view.findViewById(R.id.jucai_bonus_status);
            holder.bonusValidityPeriod = (TextView) view.findViewById(R.id.jucai_bonus_end_time);

            view.setTag(holder);

        } else {

            holder = (Holder) view.getTag();
        }

        // The same background is set again after the status labels are written. Both calls use the
        // same drawable.
        holder.mBonusBG.setBackgroundResource(R.drawable.bonus_bg_history);

        // useStatus values outside 0 to 3 leave the status label unchanged.
        int useStatus = list.get(pos).getInt("useStatus");
        if (useStatus == 0) {
            holder.bonusStatus.setText("可使用");
        } else if (useStatus == 1) {

            holder.bonusStatus.setText("已使用");
        } else if (useStatus == 2) {

            holder.bonusStatus.setText("使用中");
        } else if (useStatus == 3) {

            holder.bonusStatus.setText("已过期");
        }

        holder.mBonusBG.setBackgroundResource(R.drawable.bonus_bg_history);
        String bonusAmount = list.get(pos).getString("amount");
        holder.bonusAmount.setText("¥" + bonusAmount);
        // Unlike BonusAdapter, the name gets "元" appended, so a name "A" shows as "A元". The amount
        // still gets a leading "¥".
        holder.bonusName.setText(list.get(pos).getString("name") + "元");
        holder.bonusLimit.setText(list.get(pos).getString("bonusRuleDesc") + "可用");
        // The expiry suffix has no space before "后过期", unlike BonusAdapter.
        holder.bonusValidityPeriod.setText(list.get(pos).getString("expDate") + "后过期");

        return view;
    }

    private class Holder {

        private TextView bonusName = null;
        private TextView bonusAmount = null;
        private TextView bonusLimit = null;
        private TextView bonusStatus = null;
        private TextView bonusValidityPeriod = null;
        private LinearLayout mBonusBG;
    }

}
