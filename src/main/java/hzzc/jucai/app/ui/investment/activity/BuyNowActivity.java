/*
 * Runs the purchase screen for one loan. Loan data comes from the intent extras and the account
 * balance from a server request. As the user types an amount, the screen recomputes the expected
 * total and the payable amount, and it can attach a coupon picked in another screen. onCreate
 * starts the balance request, reads the extras and sets up the views; later taps pass through
 * onClick. A buy tap is validated in buyImmediately, which fetches the pay-password status; the
 * dialog's OK button then calls buyNow. All three requests send userId and token from the
 * USER_INFO preferences.
 */
package hzzc.jucai.app.ui.investment.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.activity.ClientNotificationActivity;
import hzzc.jucai.app.ui.activity.LoginActivity;
import hzzc.jucai.app.ui.bean.UserInfo;
import hzzc.jucai.app.ui.bonus.BonusSelectActivity;
import hzzc.jucai.app.ui.more.safe.activity.ResetPayPswActivity;
import hzzc.jucai.app.utils.CommonMethod;
import hzzc.jucai.app.utils.CryptosAES;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;
import hzzc.jucai.app.widget.view.InvestNewDialog;

import java.text.DecimalFormat;
import java.util.Objects;

/**
 * Handles its own clicks in onClick, which is registered on the coupon row, the agreement link,
 * the buy button and the fill-all text.
 */
public class BuyNowActivity extends Activity implements View.OnClickListener {

    /**
     * Set to this in onCreate before the first request, so the HTTP callbacks, dialogs and toasts
     * all use the activity.
     */
    private Context context;
    /**
     * Views that change after setup: the expected total, the balance display, the payable line and
     * the coupon label; tv_invest_total is the fill-all control.
     */
    private TextView tv_invest_total, expectedReturn, productAvailableMoney, also_pay_amount_two, bonus_money;
    private EditText investMoney;// 投资金额
    // 可用余额
    private String strAccountAvailableMoney, strInvestMoney, strProductName, strProductInvestMin;
    /**
     * The loan values arrive as text extras in getBundle. balance is the loaded balance, clamped
     * to "0" when empty or not positive and later overwritten by the fill-all click. bonusId is
     * the coupon id sent with the purchase.
     */
    private String borrowPeriodD, borrowNid, bonusId, balance, borrowApr, tenderAccountMin, borrowAccountWait;
    /**
     * Assigned on each buy tap and read there only for USER_ID.
     */
    SharedPreferences user_info;
    /**
     * Reassigned each time the password dialog opens; the OK listener reads it from this field.
     */
    private EditText buy_password;// 交易密码

    private int bonusMoney = 0;// 优惠券抵扣的钱

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.now_buy_new);
        context = this;
        // The balance callback writes productAvailableMoney, which initView assigns further down,
        // so this relies on the response arriving after initView has run.
        initUserMoneyData();
        // Must run before initView, which formats borrowAccountWait, tenderAccountMin and
        // borrowApr into the views.
        getBundle();
        initView();
    }

    /**
     * The launching intent must carry extras, because getExtras is used without a null check;
     * every value is read as a string.
     */
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        borrowNid = bundle.getString("borrowNid");
        strProductName = bundle.getString("borrowName");
        borrowAccountWait = bundle.getString("borrowAccountWait");//标剩余可投的金额
        borrowApr = bundle.getString("borrowApr");
        borrowPeriodD = bundle.getString("borrowPeriodD");
        tenderAccountMin = bundle.getString("tenderAccountMin");
    }

    private void initView() {
        TextView mPaymentAgreement = (TextView) findViewById(R.id.payment_agreement);
        mPaymentAgreement.setOnClickListener(this);
        bonus_money = (TextView) findViewById(R.id.bonus_money);
        TextView waitMoney = (TextView) findViewById(R.id.waitMoney);
        // Shows the loan's remaining investable amount, borrowAccountWait, in currency format
        // after the label and the unit.
        waitMoney.setText(getResources().getString(R.string.balane_amount_two) + "  " + getResources().getString(R.string.yuan) + StringUtils.currencyFormat(borrowAccountWait));
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(strProductName, true);
        productAvailableMoney = (TextView) findViewById(R.id.productAvailableMoney);// 产品可用余额
        investMoney = (EditText) findViewById(R.id.investMoney);
        // The hint shows the loan's own minimum even when validation later falls back to 50.
        investMoney.setHint(StringUtils.currencyFormat(tenderAccountMin) + getResources().getString(R.string.investment_min));
        TextView annualYield = (TextView) findViewById(R.id.annual_yield);
        annualYield.setText(borrowApr + "%");
        expectedReturn = (TextView) findViewById(R.id.expected_return);
        also_pay_amount_two = (TextView) findViewById(R.id.also_pay_amount_two);

        RelativeLayout bonus_select = (RelativeLayout) findViewById(R.id.bonus_select);
        bonus_select.setOnClickListener(this);
        investMoney.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Moves the cursor to the end after every change, including the setText from the
                // fill-all click.
                investMoney.setSelection(s.length());
                /*
                 * 计算预期收益额
                 */
                if (!StringUtils.isEmpty(String.valueOf(borrowPeriodD))) {
                    if (!StringUtils.isEmpty(s.toString().trim()) && !s.toString().trim().equals(".")) {
                        // Expected return is the interest from CommonMethod.getCal plus the
                        // principal. The text must parse as a double; a lone "." counts as empty.
                        String expectedTotal = String.valueOf(CommonMethod.getCal(Double.parseDouble(borrowPeriodD), borrowApr, investMoney.getText().toString()) + Double.valueOf(investMoney.getText().toString()));
                        expectedReturn.setText(StringUtils.currencyFormat(expectedTotal));
                        // The payable line repeats the raw text as typed, not a rounded figure, so
                        // "1000.5" shows as 1000.5.
                        also_pay_amount_two.setText(getResources().getString(R.string.also_pay_two) + "  " + getResources().getString(R.string.yuan) + investMoney.getText());
                    } else {
                        // Empty input or a lone "." resets both the total and the payable line to
                        // 0.00.
                        expectedReturn.setText(StringUtils.currencyFormat("0.00"));
                        also_pay_amount_two.setText(getResources().getString(R.string.also_pay_two) + "  " + getResources().getString(R.string.yuan) + "0.00");
                    }
                }
                // Any edit to the amount drops the coupon, because the coupon screen was opened
                // with the earlier amount.
                bonus_money.setText("未使用");
                bonusId = "";
                bonusMoney = 0;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        // 购买button跳转绑定
        Button buyImmediately_two = (Button) findViewById(R.id.buyImmediately_two);
        // The button routes through onClick to buyImmediately.
        buyImmediately_two.setOnClickListener(this);

        // The loan's tenderAccountMin is the minimum used for validation; it falls back to 50
        // when it is empty or "0.00".
        strProductInvestMin = tenderAccountMin;
        if (StringUtils.isEmpty(strProductInvestMin) || StringUtils.isEqual(strProductInvestMin, "0.00")) {
            strProductInvestMin = "50";
        }
        tv_invest_total = (TextView) findViewById(R.id.tv_invest_total);
        // Tapping this fills the amount field with the largest amount allowed, handled in onClick.
        tv_invest_total.setOnClickListener(this);
    }

    /***************************************
     * 初始化UI中资金信息
     */
    private void initUserMoneyData() {
        // Loads the account balance into the balance fields and the display. Error codes 20014 and
        // 20015 open the login screen; other errors show their message.
        PathMap pathMap = new PathMap();
        SharedPreferences userInfo = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        String token = userInfo.getString("TOKEN", "");
        String userId = userInfo.getString("USER_ID", "");
        pathMap.put("userId", userId);
        pathMap.put("token", token);
        HttpKit.create().startHttpPost(context, ServerUrl.ACCOUNT_MONEY_INFO, pathMap, new HttpResp() {

            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void success(PathMap result) {
                String flag = result.getString("flag");
                if (StringUtils.isEqual(flag, "0")) {
                    PathMap show_data = result.getPathMap("result");
                    // Only a non-empty result map updates the balance; otherwise balance and
                    // strAccountAvailableMoney stay unset.
                    if (!(show_data == null || Objects.equals(show_data.toString(), "") || show_data.toString().equals("")) && show_data.size() > 0) {
                        balance = show_data.getString("balance");
                        strAccountAvailableMoney = balance;
                        // 账户余额
                        if (!StringUtils.isEmpty(strAccountAvailableMoney)) {
                            productAvailableMoney.setText(getResources().getString(R.string.yuan) + StringUtils.currencyFormat(strAccountAvailableMoney));
                        }
                        // Only balance is clamped. For example, "-5.00" turns balance into "0",
                        // while strAccountAvailableMoney still holds "-5.00" for the buy checks.
                        if (StringUtils.isEmpty(balance) || Double.valueOf(balance) <= 0) {
                            balance = "0";
                        }
                    }
                } else if (StringUtils.isEqual(flag, "1")) {
                    String errMsg = result.getString("errorMsg");
                    String errCode = result.getString("errorCode");
                    // Codes 20014 and 20015 open LoginActivity with the code as intentCode; any
                    // other error shows errorMsg when it is not empty.
                    if (!StringUtils.isEmpty(errCode) && StringUtils.isEqual(errCode, "20014") || StringUtils.isEqual(errCode, "20015")) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("intentCode", errCode);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (!StringUtils.isEmpty(errMsg)) {
                        CustomToast.showToast(context, errMsg, Toast.LENGTH_SHORT);
                    }

                }
            }

            // Failures are ignored. strAccountAvailableMoney then stays unset, and buyImmediately
            // shows no message when the buy button is tapped.
            @Override
            public void fail(HttpError err) {
            }
        });

    }

    /**
     * Checks the login, then validates the amount against the minimum, the balance, the loan's
     * remaining amount and the 50 step. Only then does it fetch the pay-password status before
     * opening the password dialog.
     */
    private void buyImmediately() {
        user_info = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        String userId1 = user_info.getString("USER_ID", "");
        // An empty USER_ID means nobody is logged in; LoginActivity receives intentCode
        // "InvestBuyActivity".
        if (userId1.equals("")) {
            // 未登录,跳转登录页
            Intent intent = new Intent(this, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("intentCode", "InvestBuyActivity");
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            strInvestMoney = investMoney.getText().toString().trim();
            if (!StringUtils.isEmpty(strInvestMoney) && !strInvestMoney.equals(".")) {
                // Validation runs only once both the account balance and the loan's remaining
                // amount are known; until then the tap shows nothing.
                if (!StringUtils.isEmpty(strAccountAvailableMoney) && !StringUtils.isEmpty(borrowAccountWait)) {
                    double accountBalance = Double.valueOf(strAccountAvailableMoney);// 账户余额
                    double productBalance = Double.valueOf(borrowAccountWait);// 标的最高金额
                    if (!StringUtils.isEmpty(String.valueOf(accountBalance))) {
                        // The upper limit is the smaller of the two. A balance of 3000 with 1000
                        // remaining gives a limit of 1000.
                        double min = accountBalance > productBalance ? productBalance : accountBalance;
                        // The same 50 fallback as in initView, applied again here before the
                        // comparison.
                        if (StringUtils.isEmpty(strProductInvestMin) || StringUtils.isEqual(strProductInvestMin, "0.00")) {
                            strProductInvestMin = "50";
                        }
                        /**
                         * 输入金额大于，投资起点并小于可用余额
                         */
                        if (Double.valueOf(strInvestMoney) >= Double.valueOf(strProductInvestMin) && Double.valueOf(strInvestMoney) <= min) {
                            // The amount is rounded to a whole number and must be a multiple of
                            // 50. For example, 149.6 rounds to 150 and passes, while 120 leaves 20
                            // and shows no_buy.
                            if (Integer.parseInt(new DecimalFormat("0").format(Double.valueOf(strInvestMoney))) % 50 < 1) {
                                PathMap pathMap = new PathMap();
                                SharedPreferences userInfo = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                                String token = userInfo.getString("TOKEN", "");
                                String userId = userInfo.getString("USER_ID", "");
                                pathMap.put("userId", userId);
                                pathMap.put("token", token);
                                // The pay-password status is fetched fresh on each valid tap.
                                // Status "1" opens the dialog, "0" shows a toast, and any other
                                // value does nothing.
                                HttpKit.create().startHttpPost(context, ServerUrl.GET_USER_INFORMATION, pathMap, new HttpResp() {

                                    @Override
                                    public void success(PathMap result) {
                                        String flag = result.getString("flag");
                                        if (StringUtils.isEqual(flag, "0")) {
                                            PathMap show_data = result.getPathMap("result");
                                            PathMap jucaiUser = show_data.getPathMap("jucaiUser");
                                            String paypasswordStatus = jucaiUser.getString("paypasswordStatus");
                                            if (StringUtils.isEqual(paypasswordStatus, "1")) {
                                                final InvestNewDialog investDialog = new InvestNewDialog(BuyNowActivity.this, R.style.MyDialog);// 创建Dialog并设置样式主题
                                                // The dialog can only be closed through its own
                                                // cancel, forgot-password or OK actions.
                                                investDialog.setCanceledOnTouchOutside(false);// 点击Dialog外部区域不关闭Dialog

                                                investDialog.show();
                                                TextView cp_name = (TextView) investDialog.findViewById(R.id.cp_name);
                                                TextView cp_money = (TextView) investDialog.findViewById(R.id.cp_money);
                                                TextView tv_forge_password = (TextView) investDialog.findViewById(R.id.tv_forge_password);
                                                ImageView tv_cancel = (ImageView) investDialog.findViewById(R.id.tv_cancel);
                                                // 给dialog类赋值,名字，输入投资金额-优惠券
                                                cp_name.setText(strProductName);
                                                // The dialog shows the rounded amount minus the
                                                // coupon. For example, 1000.4 rounds to 1000, and a
                                                // 20 coupon leaves 980.
                                                cp_money.setText(getResources().getString(R.string.yuan) + (Integer.valueOf(new DecimalFormat("0").format(Double.valueOf(strInvestMoney))) - bonusMoney));
                                                Button ok = (Button) investDialog.findViewById(R.id.ok);
                                                buy_password = (EditText) investDialog.findViewById(R.id.buy_password);
                                                buy_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                    @Override
                                                    public void onFocusChange(View v, boolean hasFocus) {
                                                        if (hasFocus) {
                                                            // Keeps the keyboard shown while the password field
                                                            // has focus.
                                                            investDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                                                        }
                                                    }
                                                });
                                                tv_forge_password.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Opens the pay-password reset screen and drops the
                                                        // dialog; the purchase is not sent.
                                                        startActivity(new Intent(context, ResetPayPswActivity.class));
                                                        investDialog.cancel();
                                                    }
                                                });
                                                ok.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Sends the trimmed amount text, not the rounded
                                                        // one, with the typed password and the current
                                                        // bonusId. The dialog closes right after the request
                                                        // starts.
                                                        if (!StringUtils.isEmpty(buy_password.getText().toString())) {
                                                            buyNow(strInvestMoney, buy_password.getText().toString(), bonusId);
                                                            investDialog.cancel();
                                                        } else {
                                                            CustomToast.showToast(context, "交易密码不能为空", Toast.LENGTH_SHORT);
                                                        }

                                                    }
                                                });
                                                tv_cancel.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Makes the amount field focusable again when the
                                                        // dialog is dismissed.
                                                        investMoney.setFocusable(true);
                                                        investMoney.setFocusableInTouchMode(true);
                                                        investDialog.cancel();
                                                    }
                                                });
                                            } else if (StringUtils.isEqual(paypasswordStatus, "0")) {
                                                CustomToast.showToast(context, "您还未设置交易密码", Toast.LENGTH_SHORT);
                                            }
                                        } else if (StringUtils.isEqual(flag, "1")) {
                                            String errMsg = result.getString("errorMsg");
                                            String errCode = result.getString("errorCode");
                                            // The same login redirect rule as in the balance
                                            // request.
                                            if (!StringUtils.isEmpty(errCode) && StringUtils.isEqual(errCode, "20014") || StringUtils.isEqual(errCode, "20015")) {
                                                Intent intent = new Intent(context, LoginActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("intentCode", errCode);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            } else if (!StringUtils.isEmpty(errMsg)) {
                                                CustomToast.showToast(context, errMsg, Toast.LENGTH_SHORT);
                                            }

                                        }
                                    }

                                    @Override
                                    public void fail(HttpError err) {
                                    }
                                });
                            } else {
                                // The rounded amount is not a multiple of 50.
                                CustomToast.showToast(context, getText(R.string.no_buy) + "", Toast.LENGTH_SHORT);
                            }

                        } else {
                            // The checks run in this order: balance, then remaining amount, then
                            // minimum. With a balance of 3000, 1000 remaining and an input of
                            // 1200, the balance check passes and no_buy_three is shown.
                            if (Double.valueOf(strAccountAvailableMoney) < Double.valueOf(strInvestMoney)) {
                                CustomToast.showToast(context, getText(R.string.no_buy_two) + "", Toast.LENGTH_SHORT);
                            } else if (Double.valueOf(strInvestMoney) > Double.valueOf(borrowAccountWait)) {
                                CustomToast.showToast(context, getText(R.string.no_buy_three) + "", Toast.LENGTH_SHORT);
                            } else if (Double.valueOf(strInvestMoney) < Double.valueOf(strProductInvestMin)) {
                                CustomToast.showToast(context, getText(R.string.no_buy_four) + "", Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }
            } else {
                // An empty amount or a lone "." shows the buy_money prompt.
                CustomToast.showToast(context, getText(R.string.buy_money) + "", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9 matches the coupon picker started from the bonus_select click; it may
        // finish without data, as when the login has lapsed.
        if (requestCode == 9 && data != null) {
            // result is the coupon value and must be a whole-number string, since Integer.valueOf
            // parses it below.
            String result = data.getExtras().getString("result");
            bonusId = data.getExtras().getString("bonusId");
            assert result != null;
            // "0" means no coupon was chosen.
            if (!result.equals("0")) {
                bonus_money.setText("已抵扣" + result + "元");
                bonusMoney = Integer.valueOf(result);
            } else {
                bonus_money.setText("未使用");
                bonusMoney = 0;
            }
            // The payable amount is the typed amount minus the coupon. For example, 1000 and 20
            // show 还应支付:980.0元, in Double's text form.
            Double payable = Double.valueOf(investMoney.getText().toString()) - Double.valueOf(result);
            also_pay_amount_two.setText("还应支付:" + payable + "元");
        }else {
            // Any other result clears the chosen coupon.
            bonus_money.setText("未使用");
            bonusId = "";
            bonusMoney = 0;
        }
    }

    /**
     * 购买当前产品
     */
    private void buyNow(String tmoney, String shuru_password, String bonusId) {
        SharedPreferences userInfo = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        String userId = userInfo.getString("USER_ID", "");
        String token = userInfo.getString("TOKEN", "");
        PathMap map = new PathMap();
        map.put("borrowNid", borrowNid);
        map.put("bonusId", bonusId);
        map.put("investMoney", tmoney);
        map.put("userId", userId);
        map.put("token", token);
        // The password goes through CryptosAES.encode, and only the encoded form is put in the
        // request map.
        map.put("payPassword", CryptosAES.encode(shuru_password));
        HttpKit.create().startHttpPostWithProgress(this, ServerUrl.INVEST_BUY_IMMEDIATELY, map, new HttpResp() {
            @Override
            public void success(PathMap result) {
                String flag = result.getString("flag");
                // On success the server's result text is shown as a toast and the screen finishes.
                if (StringUtils.isEqual(flag, "0")) {
                    String resultMsg = result.getString("result");
                    CustomToast.showToast(context, resultMsg, Toast.LENGTH_SHORT);
                    finish();
                } else if (StringUtils.isEqual(flag, "1")) {
                    String errMsg = result.getString("errorMsg");
                    String errCode = result.getString("errorCode");
                    if (!StringUtils.isEmpty(errCode)) {
                        // Unlike the other two handlers, this one clears the stored user info
                        // before opening the login screen, and it closes this screen.
                        if (StringUtils.isEqual(errCode, "20014") || StringUtils.isEqual(errCode, "20015")) {
                            UserInfo.clearUserInfo(context);
                            Intent intent = new Intent(context, LoginActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("intentCode", errCode);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } else {
                            // Other error codes show errorMsg. A flag of "1" without an errorCode
                            // shows nothing.
                            CustomToast.showToast(context, errMsg, Toast.LENGTH_SHORT);
                        }
                    }
                }
            }

            // Failures are ignored, and the screen stays open with the amount still filled in.
            @Override
            public void fail(HttpError err) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bonus_select:
                String moneyNo = investMoney.getText().toString();
                // The coupon picker needs an amount, which is passed as moneyNo, rounded to a whole
                // number as the buy rules round it, since the picker reads it as one.
                if (!StringUtils.isEmpty(moneyNo) && !moneyNo.equals(".")) {
                    Intent intent = new Intent(this, BonusSelectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("moneyNo", new DecimalFormat("0").format(Double.valueOf(moneyNo)));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 9);
                } else {
                    CustomToast.showToast(context, R.string.buy_money, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.payment_agreement:
                Intent intent1 = new Intent(context, ClientNotificationActivity.class);
                // borrowId is read as an int, unlike the string extras in getBundle, and
                // Bundle.getInt gives 0 when it is missing.
                intent1.putExtra("borrowId", getIntent().getExtras().getInt("borrowId"));
                startActivity(intent1);
                break;
            case R.id.buyImmediately_two:
                buyImmediately();
                break;
            case R.id.tv_invest_total:
                {
                    // Fill-all caps the balance at the loan's remaining amount. A balance of
                    // "3000" with "1000.40" remaining becomes "1000"; an empty balance, or nothing
                    // remaining, gives "0".
                    if (StringUtils.isEmpty(balance) || Double.valueOf(borrowAccountWait) <= 0) {
                        balance = "0";
                    }
                    if (Double.valueOf(balance) > Double.valueOf(borrowAccountWait)) {
                        balance = Integer.parseInt(new DecimalFormat("0").format(Double.valueOf(borrowAccountWait))) + "";// 标最高限额
                    }
                    // setText fires the TextWatcher, so the expected total updates and any chosen
                    // coupon is cleared.
                    investMoney.setText(balance);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Closes the screen without returning a result.
     */
    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Only delegates to the superclass; the pending requests and the dialog are not cancelled
        // here.
        super.onDestroy();
    }
}
