/*
 * Shows the details of one repayment entry, built only from strings passed in the starting
 * Intent's extras. onCreate inflates the layout, binds the views and sets a flag. The first
 * onResume after that sets the title bar from the borrowName extra, loads the stored user ID and
 * token, fills the text views and clears the flag, so later resumes leave the screen as it is.
 */
package hzzc.jucai.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import hzzc.jucai.app.R;
import hzzc.jucai.app.utils.CommonMethod;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.StringUtils;

/**
 * 回款历史计划详情Activity
 */
public class PaymentHistoryDetailsActivity extends Activity {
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
    @BindView(R.id.tv_refunds)
    TextView tvRefunds;
    @BindView(R.id.tv_refunds_money)
    TextView tvRefundsMoney;
    @BindView(R.id.tv_stage)
    TextView tvStage;
    @BindView(R.id.tv_stages)
    TextView tvStages;
    @BindView(R.id.tv_total_stage)
    TextView tvTotalStage;
    @BindView(R.id.tv_total_stages)
    TextView tvTotalStages;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_states)
    TextView tvStates;
    @BindView(R.id.tv_plan_refunds)
    TextView tvPlanRefunds;
    @BindView(R.id.tv_plan_refunds_money)
    TextView tvPlanRefundsMoney;
    @BindView(R.id.tv_refunds_type)
    TextView tvRefundsType;
    @BindView(R.id.tv_refunds_type_state)
    TextView tvRefundsTypeState;
    @BindView(R.id.tv_refunds_date)
    TextView tvRefundsDate;
    @BindView(R.id.tv_refunds_dates)
    TextView tvRefundsDates;
    @BindView(R.id.tv_style)
    TextView tvStyle;
    /**
     * True only between onCreate and the first onResume after it, so the setup in onResume runs
     * once per created instance.
     */
    private boolean create;
    /**
     * Stays null until initData picks one of its two labels.
     */
    private String mStyle;
    /**
     * Loaded from preferences in userInfo; empty strings when nothing is stored.
     */
    public String userId,token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history_details);
        ButterKnife.bind(this);
        create=true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(create){
            // The starting Intent must carry extras, since getExtras() is dereferenced directly; a
            // missing borrowName gives the text null followed by the suffix.
            String name = getIntent().getExtras().getString("borrowName");
            InitVCommView initVCommView = InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content));
            initVCommView.initView(name+"详情", true);
            userInfo();
            initData();
            create=false;
        }
    }
    /**
     * Reads USER_ID and TOKEN from the private USER_INFO preferences, falling back to empty
     * strings.
     */
    private void userInfo(){
        SharedPreferences userInfo = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        userId = userInfo.getString("USER_ID", "");
        token = userInfo.getString("TOKEN", "");
    }
    private void initData(){
        // Amounts show the currency symbol resource in front of the extra as formatted by
        // StringUtils.currencyFormat.
        tvRefundsMoney.setText(getResources().getString(R.string.my_invest_symbol) + StringUtils.currencyFormat(
                getIntent().getExtras().getString("recoverInterestYes")));
        tvStages.setText("第"+getIntent().getExtras().getString("recoverPeriod")+"期");
        // get() rather than getString() lets a non-string extra such as the int 12 still print,
        // giving 共12期 through string concatenation.
        tvTotalStages.setText("共"+getIntent().getExtras().get("recoverTimes")+"期");
        tvStates.setText("已收款");
        tvPlanRefundsMoney.setText(getResources().getString(R.string.my_invest_symbol) + StringUtils.currencyFormat(
                getIntent().getExtras().getString("recoverInterest")));
        tvRefundsTypeState.setText(CommonMethod.getBorrowStyle(getIntent().getExtras().getString("borrowStyle")));
        tvRefundsDates.setText(getIntent().getExtras().getString("recoverYestime"));

        String recoverYestime = getIntent().getExtras().getString("recoverYestime");
        String recoverTime = getIntent().getExtras().getString("recoverTime");

        // onCompareDate gets the actual receipt date first and the planned date second; -1 and 1
        // choose the two labels, while any other result, such as 0, leaves mStyle as it was, null
        // on the first run, so the TextView shows no text.
        if(CommonMethod.onCompareDate(recoverYestime,recoverTime) == -1){
            mStyle = "当期还款";
        }else if(CommonMethod.onCompareDate(recoverYestime,recoverTime) == 1){
            mStyle = "逾期还款";
        }
        tvStyle.setText(mStyle);
    }
    public void onBackClick(View view) {
        this.finish();
    }
}
