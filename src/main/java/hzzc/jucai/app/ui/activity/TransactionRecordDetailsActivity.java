/*
 * Detail screen for one funds-flow record. It binds its views, sets up the common title bar, then
 * fills the value rows from the string extras sent by TransactionRecordActivity (borrowName,
 * bidAmount, linkageName, addTime, nid). Nothing is fetched here; every value comes from the
 * launching intent.
 */
package hzzc.jucai.app.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import hzzc.jucai.app.R;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.StringUtils;

/**
 * 交易记录详情
 */
public class TransactionRecordDetailsActivity extends Activity {


    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.image_view)
    ImageView imageView;
    @BindView(R.id.text_view)
    TextView textView;
    @BindView(R.id.comm_top)
    RelativeLayout commTop;
    @BindView(R.id.tv_bid_amount)
    TextView tvBidAmount;
    @BindView(R.id.tv_bid_amounts)
    TextView tvBidAmounts;
    @BindView(R.id.tv_project_name)
    TextView tvProjectName;
    @BindView(R.id.tv_project_names)
    TextView tvProjectNames;
    @BindView(R.id.tv_current_state)
    TextView tvCurrentState;
    @BindView(R.id.tv_current_states)
    TextView tvCurrentStates;
    @BindView(R.id.tv_present_time)
    TextView tvPresentTime;
    @BindView(R.id.tv_present_times)
    TextView tvPresentTimes;
    @BindView(R.id.tv_transaction)
    TextView tvTransaction;
    @BindView(R.id.tv_transactions)
    TextView tvTransactions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_account_details);
        // Binding must come after setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView("资金流水详情", true);
    }

    private void initData() {
        String borrowName = getIntent().getExtras().getString("borrowName");
        // An empty borrowName hides both the project-name label and its value. The other rows are
        // always shown.
        if (StringUtils.isEmpty(borrowName)) {
            tvProjectNames.setVisibility(View.GONE);
            tvProjectName.setVisibility(View.GONE);
        }
        // The amount is shown as the currency symbol string followed by the value formatted by
        // currencyFormat.
        tvBidAmounts.setText(getResources().getString(R.string.my_invest_symbol) + StringUtils.currencyFormat(getIntent().getExtras().getString("bidAmount")));
        // The text is set even when the row is hidden.
        tvProjectNames.setText(getIntent().getExtras().getString("borrowName"));
        tvCurrentStates.setText(getIntent().getExtras().getString("linkageName"));
        tvPresentTimes.setText(getIntent().getExtras().getString("addTime"));
        tvTransactions.setText(getIntent().getExtras().getString("nid"));
    }

    public void onBackClick(View view) {
        finish();
    }
}
