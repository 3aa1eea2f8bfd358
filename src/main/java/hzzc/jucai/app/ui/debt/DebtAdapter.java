/*
 * Binds a list of PathMap records to rows of a list view and passes row clicks to a Callback.
 * getView inflates a row only when no recycled one is given, caching its views in a ViewHolder
 * stored as the row's tag. It then fills the contract number, tender name and amount from the
 * record at that position. The clickable layout in each row uses this adapter as its listener and
 * carries its position as a tag, so the callback can find the record. The list is held by
 * reference, so the owner edits it and then calls notifyDataSetChanged.
 */
package hzzc.jucai.app.ui.debt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hzzc.jucai.app.R;
import hzzc.jucai.app.ui.bean.Debt;
import hzzc.jucai.app.utils.PathMap;

import java.util.List;

/**
 * 债权列表适配器
 */
public class DebtAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<PathMap> mapList;
    private Callback mCallback;

    public DebtAdapter(Context context, List<PathMap> pathMaps, Callback callback) {
        this.mContext = context;
        this.mapList = pathMaps;
        this.mCallback = callback;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mapList.size();
    }

    @Override
    public Object getItem(int position) {
        return mapList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // kept in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.debt_list_item, null);
            holder.mInvestmentProjects = (RelativeLayout) convertView.findViewById(R.id.rl_investment_projects);
            holder.mInvestmentProjects.setOnClickListener(this);
            holder.mDebtNumbering = (TextView) convertView.findViewById(R.id.tv_debt_numbering);
            holder.mDebtType = (TextView) convertView.findViewById(R.id.debt_type);
            holder.mDebtSum = (TextView) convertView.findViewById(R.id.tv_debt_sum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // the clicked row's position is read back from this tag
        holder.mInvestmentProjects.setTag(position);
        // The Debt object only stages the values: status goes into setDebtName, but only the
        // number, tender name and sum are put on screen.
        Debt debt = new Debt();
        debt.setDebtNumbering(mapList.get(position).getString("contractNumber"));
        debt.setDebtName(mapList.get(position).getInt("status"));
        debt.setDebtSum(mapList.get(position).getString("tenderAccount"));
        debt.setTenderName(mapList.get(position).getString("tenderName"));
        holder.mDebtNumbering.setText(debt.getDebtNumbering());
        holder.mDebtType.setText(debt.getTenderName());
        holder.mDebtSum.setText(debt.getDebtSum());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        mCallback.onCallClick(v);
    }

    /**
     * 监听接口
     */
    public interface Callback {
        public void onCallClick(View page);
    }

    class ViewHolder {
        private TextView mDebtNumbering;
        private TextView mDebtSum;
        private TextView mDebtType;
        private RelativeLayout mInvestmentProjects;

    }

}
