/*
 * Runs the withdrawal screen. It takes the available balance from the launching intent, fetches
 * the user's first bank card and real-name status from the server, and lets the user type an
 * amount or fill in the whole balance. On create it reads stored credentials into the static
 * userId and token and binds the views, then requests user info. Every resume reloads the bank
 * card list. The withdraw button checks the amount locally, then re-fetches user info to check the
 * pay password status, and only then opens ConfirmMentionActivity with the card and amount.
 */
package hzzc.jucai.app.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.bank.activity.BankCardActivity;
import hzzc.jucai.app.ui.bean.UserInfo;
import hzzc.jucai.app.utils.App;
import hzzc.jucai.app.utils.CommonMethod;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.ReClick;
import hzzc.jucai.app.utils.SetPricePoint;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现申请
 */
public class MentionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Handle to the "USER_INFO" preferences file; both initData and getUserInfo reassign it.
     */
    SharedPreferences userInfo;
    private Context context;
    private LinearLayout mentionGone;
    private LinearLayout no_bank_card;
    private TextView bankCardNo;//银行卡号
    private TextView bankBranch;//银行名称
    private EditText withdraw_money;//提现金额
    private ImageView bank_logo;//根据银行id选择相应银行logo
    /**
     * Id of the first card in the bank list; it is null until the list loads, and the confirm
     * screen is not opened while it is empty.
     */
    private String bankRecordId;//银行卡记录id
    private String str_bankNo;
    private String str_bankName;
    /**
     * Balance as a plain string from the "balance" extra, or "0.00" when that extra is missing; it
     * is parsed with Double in the all-money button and in the withdraw checks.
     */
    private String amount_avabile;//可用余额
    private String amount;
    /**
     * Static, so every instance shares it; initData sets it (trimmed) and the bank card request
     * reads it.
     */
    private static String userId;
    private static String token;
    /**
     * Numeric bank id of the first card, mapped to a logo through CommonMethod.withdrawCashIcon.
     */
    int bankId;
    /**
     * Filled from the user info response; an empty value brings up the certification dialog.
     */
    private String mRealname;//真实姓名
    /**
     * Only the all-money button subtracts this, and only for balances strictly between 0 and 1000.
     */
    private final double commission = 5;//提现手续费

    /**
     * 提现申请初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mention);
        context = this;
        // Must run before onResume, because the bank card request there reads the static userId
        // and token that initData sets.
        initData();
        // Binds the views that the network callbacks later write to, such as bankBranch and
        // bank_logo, so it has to come before any request is started.
        initView();
        getUserInfo();
        App.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SetPricePoint.setPricePoint(withdraw_money);
        // Requested again on every resume, so the card shown stays current when this screen comes
        // back to the foreground.
        getBankCardList(this);
    }

    //获取用户信息，实名认证
    private void getUserInfo() {
        userInfo = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        // Reads fresh, untrimmed values from preferences instead of the static fields.
        String userId = userInfo.getString("USER_ID", "");
        String token = userInfo.getString("TOKEN", "");
        PathMap pathMap = new PathMap();
        pathMap.put("userId", userId);
        pathMap.put("token", token);
        HttpKit.create().startHttpPost(context, ServerUrl.GET_USER_INFORMATION, pathMap, new HttpResp() {
            @Override
            public void success(PathMap result) {
                String flag = result.getString("flag");
                if (StringUtils.isEqual(flag, "0")) {
                    if (!StringUtils.isEmpty(result)) {
                        PathMap result_ = result.getPathMap("result");
                        if (!StringUtils.isEmpty(result_)) {
                            PathMap jucaiUser = result_.getPathMap("jucaiUser");
                            mRealname = jucaiUser.getString("realname");
                            // A missing or empty real name only brings up the certification
                            // prompt; the rest of the screen stays usable.
                            if (StringUtils.isEmpty(mRealname)) {
                                certifyRealnameDialog();
                            }
                        }
                    }
                } else if (StringUtils.isEqual(flag, "1")) {
                    String errMsg = result.getString("errorMsg");
                    String errCode = result.getString("errorCode");
                    if (!StringUtils.isEmpty(errCode)) {
                        // For either of these two codes the stored login is cleared, LoginActivity
                        // opens with the code as "intentCode" and this screen finishes; any other
                        // code only shows the message, and an empty code does nothing.
                        if (StringUtils.isEqual(errCode, "20014") || StringUtils.isEqual(errCode, "20015")) {
                            //清除本地存储用户信息
                            UserInfo.clearUserInfo(context);
                            Intent intent = new Intent(context, LoginActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("intentCode", errCode);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void fail(HttpError httpError) {
            }
        });
    }

    /**
     * 实名认证
     */
    private void certifyRealnameDialog() {
        // show() is called before the window content is replaced, so the dialog's own layout set
        // up during show does not cover the custom one.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.jucai_exit_dialog);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView exit_background = (TextView) window.findViewById(R.id.exit_background);
        exit_background.setText("您还没有实名认证,是否要去认证?");
        TextView ok = (TextView) window.findViewById(R.id.btn_ok);
        // The view with id btn_ok is labelled "cancel" and only closes the dialog; btn_cancel is
        // labelled "confirm" and opens CertifRealNameActivity.
        ok.setText("取消");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
        cancel.setText("确定");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MentionActivity.this, CertifRealNameActivity.class);
                startActivity(intent);
                dlg.dismiss();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        userInfo = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        userId = userInfo.getString("USER_ID", "").trim();
        token = userInfo.getString("TOKEN", "").trim();
    }

    /**
     * 初始化VIEW
     */
    private void initView() {
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(getResources().getString(R.string.accout_mention), true);
        TextView mentionMoney = (TextView) findViewById(R.id.mentionMoney);
        withdraw_money = (EditText) findViewById(R.id.withdraw_money);
        Button withdraw_next = (Button) findViewById(R.id.withdraw_next);
        bankBranch = (TextView) findViewById(R.id.bankBranch);
        bankCardNo = (TextView) findViewById(R.id.bankCardNo);
        no_bank_card = (LinearLayout) findViewById(R.id.no_bank_card);
        // The phone input type gives a numeric keypad; that keypad also types symbols, so the
        // withdraw click checks the text with a regex.
        withdraw_money.setInputType(InputType.TYPE_CLASS_PHONE);
        mentionGone = (LinearLayout) findViewById(R.id.mentionGone);

        // Everything in this block, including the withdraw, record and all-money listeners and the
        // bank_logo binding, is set up only when ReClick.isFastDoubleClick() returns false.
        if (!ReClick.isFastDoubleClick()) {
            assert withdraw_next != null;
            withdraw_next.setOnClickListener(onWithdraw);
            TextView withdrawRecord = (TextView) findViewById(R.id.text_view);
            withdrawRecord.setVisibility(View.VISIBLE);
            assert withdrawRecord != null;
            withdrawRecord.setVisibility(View.VISIBLE);
            bank_logo = (ImageView) findViewById(R.id.bank_logo);
            withdrawRecord.setText("提现记录");
            withdrawRecord.setOnClickListener(this);
            Intent intent = getIntent();
            String balance = intent.getStringExtra("balance");
            // A missing or empty "balance" extra falls back to "0.00".
            if (StringUtils.isEmpty(balance)) {
                amount_avabile = "0.00";
            } else {
                amount_avabile = balance;
            }
            assert mentionMoney != null;
            mentionMoney.setText(StringUtils.currencyFormat(amount_avabile));

            TextView all_money = (TextView) findViewById(R.id.all_money);
            assert all_money != null;
            all_money.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: a balance of "1500" is formatted whole; "800" becomes 800 - 5 = 795
                    // before formatting; "0" is formatted from its double form. Any separators the
                    // format adds are then stripped so the text passes the withdraw regex.
                    String allMoney = StringUtils.currencyFormat(amount_avabile);
                    if (Double.valueOf(amount_avabile) == 0) {
                        allMoney = StringUtils.currencyFormat(String.valueOf(Double.valueOf(amount_avabile)));
                    }
                    if (Double.valueOf(amount_avabile) < 1000 && Double.valueOf(amount_avabile) > 0) {

                        allMoney = StringUtils.currencyFormat(String.valueOf(Double.valueOf(amount_avabile) - commission));
                    }
                    allMoney = allMoney.replace(",", "");
                    withdraw_money.setText(allMoney);
                    // Moves the cursor to the end of the filled-in amount.
                    withdraw_money.setSelection(withdraw_money.length());
                }

            });
        }
    }

    /**
     * 获取银行卡列表
     */
    private void getBankCardList(final Context context) {
        PathMap map = new PathMap();
        map.put("userId", userId);
        map.put("token", token);
        HttpKit.create().startHttpPost(context, ServerUrl.BANKCARD_LIST, map, new HttpResp() {
            @Override
            public void success(PathMap result) {
                String flag = result.getString("flag");
                if (StringUtils.isEqual(flag, "0")) {
                    PathMap show_data = result.getPathMap("result");
                    if (!StringUtils.isEmpty(show_data)) {
                        PathMap page_ = show_data.getPathMap("page");
                        if (!StringUtils.isEmpty(page_)) {
                            // Cards come from result.page.list, and only the first entry is used.
                            lists = page_.getList("list", PathMap.class);
                            if (!StringUtils.isEmpty(lists)) {
                                bankRecordId = lists.get(0).getString("id");
                                str_bankName = lists.get(0).getString("bankName");
                                bankId = lists.get(0).getInt("bankId");
                                bankBranch.setText(str_bankName);
                                // The short form goes to the confirm screen as "bankNo"; the label
                                // shows bankNumberFormat plus showBankCard of the full number.
                                str_bankNo = StringUtils.showBankCardForEndNum_4(lists.get(0).getString("cardNo"));
                                bankCardNo.setText(StringUtils.bankNumberFormat(lists.get(0).getString("cardNo") )+StringUtils.showBankCard(lists.get(0).getString("cardNo")));
                                bank_logo.setImageResource(CommonMethod.withdrawCashIcon(bankId));
                            } else {
                                // With no cards the card section is hidden and the no-card prompt
                                // is shown; tapping it finishes this screen before starting
                                // BankCardActivity.
                                no_bank_card.setVisibility(View.VISIBLE);
                                mentionGone.setVisibility(View.GONE);
                                no_bank_card.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(context, BankCardActivity.class);
                                        finish();
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                    }

                } else if (StringUtils.isEqual(flag, "1")) {
                    String errMsg = result.getString("errorMsg");
                    String errCode = result.getString("errorCode");
                    if (!StringUtils.isEmpty(errCode)) {
                        // Same handling as in getUserInfo, except that the message is shown
                        // through CustomToast.
                        if (StringUtils.isEqual(errCode, "20014") || StringUtils.isEqual(errCode, "20015")) {
                            //清除本地存储用户信息
                            UserInfo.clearUserInfo(context);
                            Intent intent = new Intent(context, LoginActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("intentCode", errCode);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } else {
                            CustomToast.showToast(context, errMsg, Toast.LENGTH_SHORT);
                        }
                    }
                }
            }

            @Override
            public void fail(HttpError result) {
            }
        });
    }

    //返回键监听
    public void onBackClick(View view) {
        finish();
    }

    /**
     * Cards from the last successful list response; each load replaces it.
     */
    List<PathMap> lists = new ArrayList<>();
    private View.OnClickListener onWithdraw = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PathMap pathMap = new PathMap();
            pathMap.put("orderAmount", amount);
            pathMap.put("bankId", bankRecordId);
            pathMap.put("userId", userId);
            pathMap.put("token", token);
            // The checks run in this order: empty, not a number (the phone keypad also types
            // symbols), more than the balance, then not above zero.
            if (StringUtils.isEmpty(withdraw_money.getText().toString())) {
                CustomToast.showToast(MentionActivity.this, "提现金额不能为空", Toast.LENGTH_SHORT);
            } else if (!withdraw_money.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")) {
                CustomToast.showToast(MentionActivity.this, "请输入正确的提现金额", Toast.LENGTH_SHORT);
            } else if (Double.parseDouble(amount_avabile) < Double.parseDouble(withdraw_money.getText().toString())) {
                CustomToast.showToast(MentionActivity.this, "金额不足，请重新输入", Toast.LENGTH_SHORT);
            } else if (Double.parseDouble(withdraw_money.getText().toString()) <= 0) {
                CustomToast.showToast(context, "提现金额不能小于等于0", Toast.LENGTH_SHORT);
            } else {
                PathMap map = new PathMap();
                // Credentials are read fresh from preferences here; these locals shadow the static
                // fields.
                SharedPreferences userInfo = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                String token = userInfo.getString("TOKEN", "");
                String userId = userInfo.getString("USER_ID", "");
                map.put("userId", userId);
                map.put("token", token);
                // The user info endpoint is queried again on every click, so a pay password set in
                // the meantime is seen.
                HttpKit.create().startHttpPost(context, ServerUrl.GET_USER_INFORMATION, map, new HttpResp() {
                    @Override
                    public void success(PathMap result) {
                        String flag = result.getString("flag");
                        if (StringUtils.isEqual(flag, "0")) {
                            String paypasswordStatus = result.getPathMap("result").getPathMap("jucaiUser").getString("paypasswordStatus");
                            // "1" continues toward confirmation and "0" shows a prompt to set a
                            // trade password; any other value does nothing.
                            if (StringUtils.isEqual(paypasswordStatus, "1")) {
                                // The confirm screen opens only when isMaxNubmer returns true for
                                // the balance against the trimmed amount and a card record id has
                                // been loaded.
                                boolean isWithdraw = StringUtils.isMaxNubmer(amount_avabile, withdraw_money.getText().toString().trim());
                                String withdraw_money_ = withdraw_money.getText().toString();
                                if (!StringUtils.isEmpty(withdraw_money_)) {
                                    if (!StringUtils.isEmpty(bankRecordId)) {
                                        if (isWithdraw) {
                                            Intent intent = new Intent(context, ConfirmMentionActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("bankRecordId", bankRecordId);
                                            bundle.putString("withdraw_money", withdraw_money_);
                                            bundle.putString("bankNo", str_bankNo);
                                            bundle.putString("bankName", str_bankName);
                                            // The balance is passed formatted, while the amount is
                                            // passed exactly as typed, untrimmed.
                                            bundle.putString("mentionMoney", StringUtils.currencyFormat(amount_avabile));
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            } else if (StringUtils.isEqual(paypasswordStatus, "0")) {
                                CustomToast.showToast(context, "您还未设置交易密码", Toast.LENGTH_SHORT);
                            }
                        } else if (StringUtils.isEqual(flag, "1")) {
                            String errMsg = result.getString("errorMsg");
                            String errCode = result.getString("errorCode");
                            if (!StringUtils.isEmpty(errCode)&&StringUtils.isEqual(errCode, "20014")||StringUtils.isEqual(errCode, "20015")) {
                                // Opens LoginActivity with the code as "intentCode"; unlike the
                                // other handlers, this one leaves the stored user info in place
                                // and keeps this screen open.
                                Intent intent = new Intent(context, LoginActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("intentCode", errCode);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                // Other errors show the message only when it is not empty.
                                if(!StringUtils.isEmpty(errMsg)){
                                    CustomToast.showToast(context, errMsg, Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    }

                    @Override
                    public void fail(HttpError httpError) {

                    }
                });
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Only the "提现记录" label is routed here, and it opens WithdrawalRecordActivity.
        switch (view.getId()) {
            case R.id.text_view:
                Intent intent = new Intent(MentionActivity.this, WithdrawalRecordActivity.class);
                startActivity(intent);
                break;
        }
    }
}
