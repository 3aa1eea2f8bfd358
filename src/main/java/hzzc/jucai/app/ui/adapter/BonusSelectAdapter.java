/*
 * Lists bonuses for selection against a money amount supplied as a decimal string. Each row is
 * first styled by the isAvailable flag, then filled with amount, name, rule text and expiry. For
 * an unused bonus (useStatus 0), the money amount falls into a tier, and that tier decides whether
 * the row gets the highlighted background and colour or the history ones. Below 1000 no bonus is
 * highlighted. From 1000 to 1999 only amounts "5" and "10" are highlighted. From 2000 upward the
 * cap on the amount is 20, 30, 40, then 50 for 5000 and above.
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

public class BonusSelectAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<PathMap> list = null;
    private Context context = null;
    private boolean isAvailable = false;
    /**
     * mMoney is parsed with Integer.valueOf each time an unused row is bound. It must be a whole
     * decimal integer: "1500" works, while "1500.00" or null throws NumberFormatException.
     */
    private String mMoney = null;

    public BonusSelectAdapter(Context context, List<PathMap> list, String money,
                              boolean isAvailable) {

        inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        this.mMoney = money;
        this.isAvailable = isAvailable;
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
    public View getView(int pos, View view, ViewGroup parent) {


        Holder holder;
        // A null view means a new row: inflate it, cache its children in a Holder and keep that
        // Holder in the view tag.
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

        // This background is the default. For an unused bonus the tier check further down
        // overrides it.
        if (isAvailable) {

            holder.mBonusBG.setBackgroundResource(R.drawable.bonus_bg);
        } else {

            holder.mBonusBG.setBackgroundResource(R.drawable.bonus_bg_history);
        }

        String bonusAmount = list.get(pos).getString("amount");
        holder.bonusAmount.setText("¥" + bonusAmount);
        holder.bonusName.setText(list.get(pos).getString("name"));
        holder.bonusLimit.setText(list.get(pos).getString("bonusRuleDesc") + "可用");
        holder.bonusValidityPeriod.setText(list.get(pos).getString("expDate") + "后过期");

        // Only status 0 runs the money tier check. Statuses 1 to 3 only set a label and keep the
        // background chosen from isAvailable.
        int useStatus = list.get(pos).getInt("useStatus");
        if (useStatus == 0) {

            holder.bonusStatus.setText("未使用");

            // Below 1000 only the history background is set. The amount text colour is left as it
            // was.
            if (Integer.valueOf(mMoney) < 1000) {
                holder.mBonusBG.setBackgroundResource(R.drawable.bonus_bg_history);
            } else if (Integer.valueOf(mMoney) >= 1000 && Integer.valueOf(mMoney) < 2000) {
                // This tier compares the amount as text, so only exactly "10" or "5" qualify and
                // "10.0" does not. The later tiers parse the amount as an integer instead.
                if (list.get(pos).getString("amount").equals("10") || list.get(pos).getString("amount").equals("5")) {
                    holder.mBonusBG.setBackgroundResource(R.drawable.bonus_bg);
                    holder.bonusAmount.setTextColor(context.getResources().getColor(R.color.bonus_back));
                } else {
                    holder.mBonusBG.setBackgroundResource(R.drawable.bonus_bg_history);
                    holder.bonusAmount.setTextColor(context.getResources().getColor(R.color.jucai_text));
                }
            } else if (Integer.valueOf(mMoney) >= 2000 && Integer.valueOf(mMoney) < 3000) {
                // Worked example: money "2500" lies in 2000 to 2999. An amount of "20" passes the
                // cap of 20 and gets bonus_bg and the bonus_back colour, while "30" gets
                // bonus_bg_history and the jucai_text colour.
                if(Integer.valueOf(bonusAmount)<=20){
                    holder.mBonusBG.setBackgroundResource(R.drawable.bonus_bg);
                    holder.bonusAmount.setTextColor(context.getResources().getColor(R.color.bonus_back));
                }else{
                    holder.mBonusBG.setBackgroundResource(R.drawable.bonus_bg_history);
                    holder.bonusAmount.setTextColor(context.getResources().getColor(R.color.jucai_text));
                }
            }else if (Integer.valueOf(mMoney) >= 3000 && Integer.valueOf(mMoney) < 4000) {
                if(Integer.valueOf(bonusAmount)<=30){
                    holder.mBonusBG.setBackgroundResource(R.drawable.bonus_bg);
                    holder.bonusAmount.setTextColor(context.getResources().getColor(R.color.bonus_back));
                }else{
                    holder.mBonusBG.setBackgroundResource(R.drawable.bonus_bg_history);
                    holder.bonusAmount.setTextColor(context.getResources().getColor(R.color.jucai_text));
                }
            }else if (Integer.valueOf(mMoney) >= 4000&& Integer.valueOf(mMoney) < 5000) {
                if(Integer.valueOf(bonusAmount)<=40){
                    holder.mBonusBG.setBackgroundResource(R.drawable.bonus_bg);
                    holder.bonusAmount.setTextColor(context.getResources().getColor(R.color.bonus_back));
                }else{
                    holder.mBonusBG.setBackgroundResource(R.drawable.bonus_bg_history);
                    holder.bonusAmount.setTextColor(context.getResources().getColor(R.color.jucai_text));
                }
            }else if (Integer.valueOf(mMoney) >= 5000) {
                if(Integer.valueOf(bonusAmount)<=50){
                    holder.mBonusBG.setBackgroundResource(R.drawable.bonus_bg);
                    holder.bonusAmount.setTextColor(context.getResources().getColor(R.color.bonus_back));
                }else{
                    holder.mBonusBG.setBackgroundResource(R.drawable.bonus_bg_history);
                    holder.bonusAmount.setTextColor(context.getResources().getColor(R.color.jucai_text));
                }
            }

        } else if (useStatus == 1) {

            // useStatus values outside 0 to 3 leave the label unchanged.
            holder.bonusStatus.setText("使用中");
        } else if (useStatus == 2) {

            holder.bonusStatus.setText("已使用");
        } else if (useStatus == 3) {

            holder.bonusStatus.setText("已失效");
        }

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
