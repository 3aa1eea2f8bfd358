/*
 * Shows one of the user's investments, read from a Bundle stored under the intent extra "bundle",
 * and offers follow-up actions. initView finds the views. initData copies the bundle's strings
 * into fields and derives a status title from them. setContent sets the title bar, shows or hides
 * the buy-again button and the repayment-details row by the "code" extra and that status, and then
 * writes the amounts. initListener wires four taps: buy again, repayment details, the project's
 * details and the agreement. getBundle changes the buy button, so initView must run before
 * initData, and setContent reads fields that getBundle fills.
 */
package hzzc.jucai.app.ui.invest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.ui.activity.InvestmentAgreementActivity;
import hzzc.jucai.app.ui.activity.LoginActivity;
import hzzc.jucai.app.ui.base.BaseActivity_Invest;
import hzzc.jucai.app.ui.investment.activity.BuyNowActivity;
import hzzc.jucai.app.ui.investment.activity.InvestDetailsActivity;
import hzzc.jucai.app.utils.CommonMethod;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.StringUtils;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 描述：我的投资项目
 */
public class Detail_MyInvestmentProjectActivity extends BaseActivity_Invest {
    /*标的id*/
    private String borrowId;

    private String borrowNid;
    private String borrowName;
    private String addTime;
    private String accountTender;
    private String tenderAccountMin;
    private String tenderAccountMax;
    private String borrowAccountWait;
    private String borrowAccountScale;
    private String borrowApr;
    private String borrowPeriod;
    /**
     * Must be text in "yyyy-MM-dd HH:mm" form, because bidNow parses it with that pattern to
     * decide whether the project has expired.
     */
    private String borrowEndTime;
    private String borrowPeriodD;
    private String borrowStyle;
    private String mDate;
    private String borrowStyleStr;
    private String bonusAcount;
    /**
     * Comes from the bundle key "id" and is forwarded under "id" to RepaymentDetailActivity.
     */
    private String jucaiBorrowTender_id;
    /**
     * Holds the display title built by CommonMethod.getBorrowStatusTitle, not the raw "status"
     * extra; the later checks compare this Chinese title text, so the title wording is what they
     * match on.
     */
    private String borrowStatus;

    /**
     * Taken from the "code" extra: 0, 1, 2 or 3 select a layout variant in hideOrShowViewByCode,
     * and the default -1 (key absent) leaves every view as the layout inflated it.
     */
    private int requsetCode;

    private Activity mActivity;

    private TextView tv_borrowName,
            tv_borrowStatus,
            tv_bonus_deduction,
            tv_actual_payment,
            tv_invest_time,
            tv_accountTender,
            tv_repayInterest,
            tv_borrowApr,
            tv_borrowPeriod,
            tv_borrowStyle;
    private Button btn_buy_again;
    private RelativeLayout rl_repayment_details;

    /*投资体*/
    private RelativeLayout rl_investment_body,rl_investment_agreement;

    @Override
    public void initView() {
        // The layout must be set before any findViewById below, or each lookup returns null.
        setContentView(R.layout.activity_detail__my_investment_project);
        mActivity=this;
        rl_repayment_details = (RelativeLayout) this.findViewById(R.id.rl_repayment_details);

        btn_buy_again = (Button) this.findViewById(R.id.btn_buy_again);

        tv_borrowName = (TextView) this.findViewById(R.id.tv_borrowName);
        tv_borrowStatus = (TextView) this.findViewById(R.id.tv_borrowStatus);
        tv_bonus_deduction = (TextView) this.findViewById(R.id.tv_bonus_deduction);
        tv_actual_payment = (TextView) this.findViewById(R.id.tv_actual_payment);
        tv_invest_time = (TextView) this.findViewById(R.id.tv_invest_time);
        tv_accountTender = (TextView) this.findViewById(R.id.tv_accountTender);
        tv_repayInterest = (TextView) this.findViewById(R.id.tv_repayInterest);
        tv_borrowApr = (TextView) this.findViewById(R.id.tv_borrowApr);
        tv_borrowPeriod = (TextView) this.findViewById(R.id.tv_borrowPeriod);
        tv_borrowStyle = (TextView) this.findViewById(R.id.tv_borrowStyle);

        rl_investment_body = (RelativeLayout) this.findViewById(R.id.rl_investment_body);

        rl_investment_agreement = (RelativeLayout) this.findViewById(R.id.rl_investment_agreement);
    }

    @Override
    public void initData() {
        // Assumes the launching intent carries a Bundle under "bundle"; without it getBundle is
        // passed null and fails on its first read.
        getBundle(getIntent().getBundleExtra("bundle"));
    }

    @Override
    public void setContent() {
        // The title is the project name followed by a resource suffix; if initData has not run
        // first, borrowName is null and the title starts with "null".
        InitVCommView.create(getWindow().getDecorView()
                .findViewById(android.R.id.content)).initView(borrowName
                        + getResources().getString(R.string.my_invest_detail), true);

        /*数据绑定*/
        hideOrShowViewByCode();
        dataToView();
    }

    @Override
    public void initListener() {
        /*立即购买*/
        btn_buy_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bidNow();
            }
        });

        /*查看还款详情*/
        rl_repayment_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               repaymentDetail();
            }
        });

        /*投资体*/
        rl_investment_body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // borrowId goes out as a String extra here, while bidNow sends it as an int, so
                // each target screen must read the type it is given.
                Intent intent = new Intent(Detail_MyInvestmentProjectActivity.this,InvestDetailsActivity.class);
                intent.putExtra("borrowId",borrowId);
                intent.putExtra("borrowNid",borrowNid);
                intent.putExtra("borrowName",borrowName);
                startActivityForResult(intent, 0);
            }
        });

        /*查看协议*/
        rl_investment_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mActivity, InvestmentAgreementActivity.class);
                it.putExtra("borrowId", borrowId);
                startActivity(it);
            }
        });

    }

    /**
     * 格式化输出
     */
    private String currencyFormatForDouble(Double amount) {
        // "#.00" always prints two decimals, with no grouping separators, and rounds half-even,
        // e.g. 1234.5 becomes "1234.50" and 980 becomes "980.00".
        String formatted = new DecimalFormat("#.00").format(amount);
        // Restores the missing leading zero by keeping only the fractional part, so ".50" becomes
        // "0.50"; 0.999 rounds to "1.00" and keeps it.
        if (formatted.startsWith(".")) {
            formatted = "0" + formatted.substring(formatted.lastIndexOf("."),
                    formatted.length());
        }
        if (formatted.equals("0")) {
            formatted = StringUtils.currencyFormat(formatted);
        }
        return formatted;
    }

    /**
     * 查看还款详情
     */
    private void repaymentDetail(){
        Intent it = new Intent(mActivity, RepaymentDetailActivity.class);
        it.putExtra("borrowNid", borrowNid);
        it.putExtra("id", jucaiBorrowTender_id);
        it.putExtra("borrowName", borrowName);
        startActivity(it);
    }

    /**
     * 立即购买
     */
    private void bidNow(){
        // An empty or missing TOKEN in USER_INFO is treated as logged out and leads to the login
        // screen.
        SharedPreferences sp = getSharedPreferences("USER_INFO",
                Context.MODE_PRIVATE);
        String token = sp.getString("TOKEN", "");

        // 检查用户是否已经登录,没有登录先登录才能投标
        if (token.equals("")) {
            startActivity(new Intent(mActivity, LoginActivity.class));
        } else {
            SimpleDateFormat dateformat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm", Locale.CHINA);
            // java.sql.Date extends java.util.Date, so SimpleDateFormat can format it like any
            // other date.
            Date date = new Date(System.currentTimeMillis());
            String currentTime = dateformat.format(date);
            // 判断标是否过期
            try {
                // Formatting now and parsing it back cuts the current time to the minute, so both
                // sides have the same precision. Because only a strictly positive gap passes, an
                // end time equal to the current minute already counts as expired.
                long timeStart = dateformat.parse(currentTime).getTime();
                long timeEnd = dateformat.parse(borrowEndTime).getTime();
                if (timeEnd - timeStart > 0) {
                    Intent it = new Intent(mActivity, BuyNowActivity.class);
                    // parseInt throws on a non-numeric borrowId. That exception, like a
                    // ParseException or NullPointerException from parsing borrowEndTime, lands in
                    // the catch below, so the tap only prints a stack trace and nothing opens.
                    it.putExtra("borrowId", Integer.parseInt(borrowId));
                    it.putExtra("borrowNid", borrowNid);
                    it.putExtra("borrowName", borrowName);
                    it.putExtra("borrowApr", borrowApr);
                    it.putExtra("borrowAccountWait",
                            borrowAccountWait);
                    it.putExtra("borrowAccountScale",
                            borrowAccountScale);
                    it.putExtra("borrowPeriod", borrowPeriod);
                    it.putExtra("borrowPeriodD", borrowPeriodD);
                    it.putExtra("tenderAccountMin",
                            tenderAccountMin);
                    it.putExtra("tenderAccountMax",
                            tenderAccountMax);
                    startActivity(it);
                } else {
                    CustomToast.showToast(mActivity, "已过期,请选其他标", Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 隐藏View的逻辑
     */
    private void hideOrShowViewByCode(){
        // Visibility is only ever changed here, never reset, so any view not touched for a given
        // code keeps its layout default.
        if (requsetCode != -1) {
            if(requsetCode == 0){//表示是 正在投标
                btn_buy_again.setVisibility(View.VISIBLE);
            }else if(requsetCode == 2){//已完成

                /*查看还款详情*/
                rl_repayment_details.setVisibility(View.VISIBLE);
            }else if(requsetCode == 1){//还款中

                // Throws NullPointerException if the bundle had no "borrowStyle"; the repayment
                // row is shown only for style "3".
                if (borrowStyle.equals("3")) {
                    rl_repayment_details.setVisibility(View.VISIBLE);
                }else{
                    rl_repayment_details.setVisibility(View.GONE);
                }
            }else if(requsetCode == 3){
                /* 按标的状态决定显示哪些控件 */
                int statusIndex = -1;
                // A switch on a String throws NullPointerException when the value is null; a title
                // not listed keeps statusIndex at -1, which the next switch ignores.
                switch (borrowStatus) {
                    case "审核中":
                        statusIndex = 0;
                        break;
                    case "已还完":
                        statusIndex = 1;
                        break;
                    case "初审失败":
                        statusIndex = 2;
                        break;
                    case "满标审失败": {
                        statusIndex = 3;
                        break;
                    }
                    case "流标":
                        statusIndex = 4;
                        break;
                    case "已过期":
                        statusIndex = 5;
                        break;
                    case "已满标":
                        statusIndex = 6;
                        break;
                    case "筹款中":
                        statusIndex = 7;
                        break;
                    case "还款中": {
                        statusIndex = 8;
                        break;
                    }
                }

                // Only indices 0, 1 and 8 change any view; 2 to 7 leave the layout as inflated.
                switch (statusIndex){
                    case 0://审核中
                        btn_buy_again.setVisibility(View.VISIBLE);
                        break;
                    case 1://已还完
                        /*查看还款详情*/
                        rl_repayment_details.setVisibility(View.VISIBLE);
                        break;
                    case 8://还款中
                        if (borrowStyle.equals("3")) {
                            rl_repayment_details.setVisibility(View.VISIBLE);
                        }else{
                            rl_repayment_details.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
    }

    private void getBundle(Bundle bundle){
        borrowName = bundle.getString("borrowName");
        addTime = bundle.getString("addTime");
        borrowNid = bundle.getString("borrowNid");
        borrowAccountScale = bundle.getString("borrowAccountScale");
        // repayAccountWait and borrowValidStatus are kept only as locals, because they are needed
        // solely to work out the status title below.
        String repayAccountWait = bundle
                .getString("repayAccountWait");
        borrowPeriod = bundle.getString("borrowPeriod");
        borrowApr = bundle.getString("borrowApr");
        accountTender = bundle.getString("accountTender");
        borrowPeriodD = bundle
                .getString("borrowPeriodD");
        tenderAccountMin = bundle
                .getString("tenderAccountMin");
        tenderAccountMax = bundle
                .getString("tenderAccountMax");
        String borrowValidStatus = bundle
                .getString("borrowValidStatus");
        borrowAccountWait = bundle
                .getString("borrowAccountWait");
        /**
         * 借款方式
         */
        borrowStyle = bundle.getString("borrowStyle");
        bonusAcount = bundle
                .getString("bonusAcount");
        borrowEndTime = bundle.getString("borrowEndTime");
        borrowId = bundle.getString("borrowId");

        jucaiBorrowTender_id = bundle.getString("id");
        String status = bundle.getString("status");
        // Every later branch on borrowStatus compares against exact title strings, so this call
        // must return one of those texts for the greying and visibility rules to apply.
        borrowStatus = CommonMethod.getBorrowStatusTitle(
                status, repayAccountWait,
                borrowValidStatus, borrowAccountScale,
                borrowAccountWait, 1);

        /**
         * 获取请求码 以便于获取控件不同的布局
         */
        requsetCode = bundle.getInt("code",-1);

        /**
         * 标已过期或已满标时，购买按钮置灰并不可用
         */
        if (borrowStatus.equals("已过期")) {
            // This writes to btn_buy_again, so initView must already have found it. Once disabled,
            // the button can no longer call bidNow, even if hideOrShowViewByCode later makes it
            // visible.
            btn_buy_again.setText("已过期");
            btn_buy_again.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.juacai_button_grey));
            btn_buy_again.setEnabled(false);
        } else if(borrowStatus.equals("已满标")) {
            btn_buy_again.setText("已满标");
            btn_buy_again.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.juacai_button_grey));
            btn_buy_again.setEnabled(false);
        }
    }

    private void dataToView(){
        Log.i("LOG", "borrowName+borrowStatus+borrowApr+borrowStyle"+borrowName+borrowStatus+
                borrowApr+borrowStyle);
                tv_borrowName.setText(borrowName);
                tv_borrowStatus.setText(borrowStatus);
                if(borrowStatus.equals("已还完")){//已还完，字体设置灰色
                    tv_borrowStatus.setTextColor(getResources().getColor(R.color.text));
                }
                // An empty bonus becomes "0" so that both Double.valueOf calls below parse;
                // accountTender has no such fallback and must be numeric.
                if (StringUtils.isEmpty(bonusAcount)) {
                    bonusAcount = "0";
                }
                tv_bonus_deduction.setText(getResources().getString(R.string.my_invest_symbol) + currencyFormatForDouble(Double.valueOf(bonusAcount)));
                /*实际支付*/
                Double actualPay = Double.valueOf(accountTender) - Double.valueOf(bonusAcount);
                tv_actual_payment.setText(getResources().getString(R.string.my_invest_symbol) +  currencyFormatForDouble(actualPay));
                tv_invest_time.setText(addTime);
                // Unlike the bonus and the actual payment, the invested amount is shown exactly as
                // received, without reformatting.
                tv_accountTender.setText(getResources().getString(R.string.my_invest_symbol) +   accountTender);

                // Expected income is computed only when a period in days is present; otherwise a
                // formatted zero is shown.
                if (!StringUtils.isEmpty(borrowPeriodD)) {
                    /*预计收益*/
                    Double repayInterest = CommonMethod.getCal(Double.parseDouble(borrowPeriodD),
                            borrowApr, accountTender);
                    tv_repayInterest.setText(getResources().getString(R.string.my_invest_symbol) + StringUtils.currencyFormat(String.valueOf(repayInterest)));
                } else {
                    tv_repayInterest.setText(getResources().getString(R.string.my_invest_symbol) + StringUtils.currencyFormat("0.00"));
                }

                tv_borrowApr.setText(borrowApr + getResources().getString(R.string.my_invest_percent));

                tv_borrowPeriod.setText(borrowPeriod);

                tv_borrowStyle.setText(CommonMethod.getBorrowStyle(borrowStyle));

    }

    public void onBackClick(View view) {
        // Setting RESULT_CANCELED before going back means a caller that used
        // startActivityForResult receives a cancel, not a result.
        setResult(RESULT_CANCELED);
        onBackPressed();
    }

}
