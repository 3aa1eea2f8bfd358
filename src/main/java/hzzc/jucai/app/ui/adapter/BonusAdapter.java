/*
 * Binds a list of PathMap bonus records to rows of the jucai_bonus_item layout, one row per
 * record. Each row shows amount, name, usage rule, expiry date and a status label chosen from the
 * integer "useStatus". The constructor's isAvailable flag picks one of two backgrounds, applied to
 * every row alike. Inflated rows are reused: a Holder kept in the view's tag caches the child
 * views, so each inflated row looks them up only once.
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
public class BonusAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<PathMap> list = null;
    private Context context = null;
    private boolean isAvailable = false;

    /**
     * The list is kept by reference, so getCount and getView read whatever the list holds at the
     * time the view asks.
     */
    public BonusAdapter(Context context, List<PathMap> list, boolean isAvailable) {

        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        this.isAvailable = isAvailable;
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        // getItem returns the position itself, not the PathMap, so a caller that needs the record
        // must read it from the list it passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {

        Holder holder;
        // A null view means there is no row to reuse. The new row is inflated with no parent, its
        // children are looked up once and stored in a Holder, and the Holder is set as the row's
        // tag.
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

        // The background is set on every bind, so a reused row never keeps the background of the
        // record it showed before.
        if (isAvailable) {

            holder.mBonusBG.setBackgroundResource(R.drawable.bonus_bg);
        } else {

            holder.mBonusBG.setBackgroundResource(R.drawable.bonus_bg_history);
        }

        // useStatus values 0 to 3 map to four labels. Any other value leaves the label text
        // unchanged.
        int useStatus = list.get(pos).getInt("useStatus");
        if (useStatus == 0) {
            holder.bonusStatus.setText("未使用");
            // Only the unused state sets the amount colour. The other states leave the colour as
            // it already is.
            holder.bonusAmount.setTextColor(context.getResources().getColor(R.color.bonus_back));
        } else if (useStatus == 1) {

            holder.bonusStatus.setText("使用中");
        } else if (useStatus == 2) {

            holder.bonusStatus.setText("已使用");
        } else if (useStatus == 3) {

            holder.bonusStatus.setText("已失效");
        }

        // The amount string is shown as given after a "¥" sign, so "10" becomes "¥10". No number
        // formatting is applied.
        String bonusAmount = list.get(pos).getString("amount");
        holder.bonusAmount.setText("¥" + bonusAmount);
        holder.bonusName.setText(list.get(pos).getString("name"));
        // The rule text gets "可用" appended, and on the next line the expiry date gets " 后过期"
        // appended.
        holder.bonusLimit.setText(list.get(pos).getString("bonusRuleDesc") + "可用");
        holder.bonusValidityPeriod.setText(list.get(pos).getString("expDate") + " 后过期");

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
