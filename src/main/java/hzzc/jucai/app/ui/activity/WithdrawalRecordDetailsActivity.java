/*
 * Shows one withdrawal record whose amount, linkage name, time and nid arrive as intent extras
 * from WithdrawalRecordActivity.
 */
package hzzc.jucai.app.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import hzzc.jucai.app.R;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.StringUtils;

/**
 * 描述:提现记录详情
 */
public class WithdrawalRecordDetailsActivity extends AppCompatActivity {

    private TextView tvBidAmounts, tvCurrentStates, tvPresentTimes, tvTransactions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_record_details);
        // initView must run first, because initData writes into the TextViews that initView looks
        // up.
        initView();
        initData();
    }

    /*绑定数据*/
    protected void initData() {
        // Prefixes the amount with the my_invest_symbol string and formats it with currencyFormat.
        // getExtras returns null when the intent has no extras, so this screen needs the extras
        // the list screen supplies.
        tvBidAmounts.setText(getResources().getString(R.string.my_invest_symbol)
                + StringUtils.currencyFormat(getIntent().getExtras().getString("bidAmount")));
        tvCurrentStates.setText(getIntent().getExtras().getString("linkageName"));
        tvPresentTimes.setText(getIntent().getExtras().getString("addTime"));
        tvTransactions.setText(getIntent().getExtras().getString("nid"));
    }

    /*初始化*/
    private void initView() {
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content))
                .initView("提现详情", true);
        tvBidAmounts = (TextView) findViewById(R.id.tv_bid_amounts);
        tvCurrentStates = (TextView) findViewById(R.id.tv_current_states);
        tvPresentTimes = (TextView) findViewById(R.id.tv_present_times);
        tvTransactions = (TextView) findViewById(R.id.tv_transactions);
    }

    public void onBackClick(View v) {
        finish();
    }
}
