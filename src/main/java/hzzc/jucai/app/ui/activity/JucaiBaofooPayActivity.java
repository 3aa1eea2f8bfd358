/*
 * Recharge screen: reads the stored user id and token, asks the server for the user's profile and
 * bound bank cards, shows one card, and on the next button sends the typed amount with that card
 * to OrderService. bankRecordId links the steps: the bank-card callback sets it, and the pay
 * listener creates no order until it is set. The HTTP callbacks write into views found by initView
 * and open dialogs that send the user to real-name verification, card binding or login. A popup
 * under the more icon leads to recharge records and offline recharge.
 */
package hzzc.jucai.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.bank.activity.BankCardActivity;
import hzzc.jucai.app.ui.bean.UserInfo;
import hzzc.jucai.app.ui.more.adapter.DataCleanManager;
import hzzc.jucai.app.ui.order.OrderService;
import hzzc.jucai.app.utils.App;
import hzzc.jucai.app.utils.CommonMethod;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.SetPricePoint;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝付充值
 */
public class JucaiBaofooPayActivity extends Activity {
    /**
     * Static, so every instance shares them; initData stores trimmed values, and the pay listener
     * later overwrites them with untrimmed reads.
     */
    private static String userId, token;
    private EditText withdraw_money;
    /**
     * Id of the card shown on screen, set by getBankCardList; it stays null until that request
     * returns at least one card.
     */
    private String bankRecordId;
    private String str_bankNo;
    private String str_bankName;
    private ImageView chooseBankithdraw;
    private TextView bankBranch, bankCardNo;
    private LinearLayout no_bank_card, chooseBank;

    /**
     * Public static field set in onCreate to the most recently created instance.
     */
    public static JucaiBaofooPayActivity instance = null;
    public static final int requestCodeBank = 1;
    private SharedPreferences userInfo;
    private String mRealname;
    private String amount_avabile;
    private ListView bankList;
    private LinearLayout baofooGone;
    private Context context;
    private ImageView iv_more;
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * Screen width in pixels from the default display, used for the popup's x offset.
     */
    private int winWidth;
    private ScaleAnimation sa;

    /**
     * Replaced by the server's card list in getBankCardList.
     */
    List<PathMap> lists = new ArrayList<PathMap>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baofoo_payment);
        instance = this;
        context = this;
        // Order matters: initData fills the static userId and token that getBankCardList sends,
        // and initView must run before either request because their callbacks write into
        // bankBranch, bankCardNo, baofooGone and no_bank_card.
        initData();
        initView();
        getUserInfo();

        getBankCardList(context);
        App.getInstance().addActivity(this);

    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Works on its own local userId and token, not the static fields.
        userInfo = getSharedPreferences("USER_INFO", Activity.MODE_PRIVATE);
        String userId = userInfo.getString("USER_ID", "");
        String token = userInfo.getString("TOKEN", "");

        PathMap parasMap = new PathMap();
        parasMap.put("userId", userId);
        parasMap.put("token", token);

        HttpKit.create().startHttpPost(context, ServerUrl.GET_USER_INFORMATION, parasMap,
                new HttpResp() {

                    @Override
                    public void success(PathMap result) {
                        String flag = result.getString("flag");
                        // On flag "0" the code walks result → "result" → "jucaiUser"; an empty
                        // realname opens the verification prompt.
                        if (StringUtils.isEqual(flag, "0")) {
                            if (!StringUtils.isEmpty(result)) {
                                PathMap result_ = result.getPathMap("result");
                                if (!StringUtils.isEmpty(result_)) {
                                    PathMap jucaiUser = result_.getPathMap("jucaiUser");
                                    mRealname = jucaiUser.getString("realname");
                                    if (StringUtils.isEmpty(mRealname)) {
                                        logoutDialog();
                                    }
                                }
                            }
                        } else if (StringUtils.isEqual(flag, "1")) {
                            String errMsg = result.getString("errorMsg");
                            String errCode = result.getString("errorCode");
                            if (!StringUtils.isEmpty(errCode)) {
                                if (StringUtils.isEqual(errCode, "20014") || StringUtils.isEqual(errCode, "20015")) {
                                    UserInfo.clearUserInfo(context);

                                    Intent intent = new Intent(JucaiBaofooPayActivity.this,
                                            LoginActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("intentCode", errCode);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(context,
                                            errMsg,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    // A failed request is ignored: no message, and the screen stays as it is.
                    @Override
                    public void fail(HttpError httpError) {

                    }
                });
    }

    /**
     * Shown when the profile has no realname. The view with id btn_ok is labelled 取消 and only
     * cancels; the view with id btn_cancel is labelled 确定 and opens CertifRealNameActivity.
     */
    private void logoutDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        // The custom layout is set on the window after show(), because AlertDialog installs its
        // own content when first shown and would replace a layout set earlier.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.jucai_exit_dialog);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        TextView tv_zhuxiao = (TextView) window.findViewById(R.id.exit_background);
        tv_zhuxiao.setText("您还没有实名认证,是否要去认证?");
        TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        btn_ok.setText("取消");
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();

            }
        });
        TextView btn_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        btn_cancel.setText("确定");
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JucaiBaofooPayActivity.this, CertifRealNameActivity.class);
                startActivity(intent);
                dlg.dismiss();

            }
        });
    }

    /**
     * Trimmed values go to the static fields that getBankCardList sends.
     */
    private void initData() {
        userInfo = getSharedPreferences("USER_INFO", Activity.MODE_PRIVATE);
        userId = userInfo.getString("USER_ID", "").trim();
        token = userInfo.getString("TOKEN", "").trim();
    }

    private void initView() {
        InitVCommView view = InitVCommView.create(getWindow().getDecorView()
                .findViewById(android.R.id.content));
        view.initView(getResources().getString(R.string.rechange), true);

        withdraw_money = (EditText) findViewById(R.id.withdraw_money);
        Button withdraw_next = (Button) findViewById(R.id.withdraw_next);
        bankBranch = (TextView) findViewById(R.id.bankBranch);
        bankCardNo = (TextView) findViewById(R.id.bankCardNo);
        chooseBankithdraw = (ImageView) findViewById(R.id.chooseBankithdraw);

        no_bank_card = (LinearLayout) findViewById(R.id.no_bank_card);
        baofooGone = (LinearLayout) findViewById(R.id.baofooGone);
        iv_more = (ImageView) findViewById(R.id.iv_more);

        // Brings up the numeric phone keypad for the amount.
        withdraw_money.setInputType(InputType.TYPE_CLASS_PHONE);
        SetPricePoint.setPricePoint(withdraw_money);
        withdraw_next.setOnClickListener(baofooPay);

        //显示充值记录和线下充值
        initPopupWindow();
        // Width is read once here and reused each time showPopupWindow runs.
        WindowManager wm = this.getWindowManager();
        winWidth = wm.getDefaultDisplay().getWidth();

        iv_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
    }

    private View.OnClickListener baofooPay = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Re-reads the stored values without trimming and overwrites the static userId and
            // token.
            userInfo = getSharedPreferences("USER_INFO", Activity.MODE_PRIVATE);
            userId = userInfo.getString("USER_ID", "");
            token = userInfo.getString("TOKEN", "");

            String amount = withdraw_money.getText().toString();

            PathMap parasMap = new PathMap();
            parasMap.put("orderAmount", amount);
            parasMap.put("bankId", bankRecordId);
            parasMap.put("userId", userId);
            parasMap.put("token", token);
            // An empty amount, or one that is not a number (the phone keypad also types symbols),
            // only shows the input prompt. No order is created.
            if (amount.matches("\\d+\\.?\\d*|\\.\\d+")) {
                // The pattern allows forms such as "12.", "12.5" and ".5", all of which
                // Double.valueOf parses.
                Double money = Double.valueOf(amount);
                // Example: "500000" passes this check, while "500000.01" shows the recharge-rule
                // toast and creates no order.
                if (money > 500000) {
                    CustomToast.showToast(context, getResources().getString(R.string.user_recharge_rule), Toast.LENGTH_SHORT);
                } else if (!StringUtils.isEmpty(bankRecordId)) {
                    // OrderService gets the amount as typed, not the parsed number.
                    OrderService orderService = new OrderService(JucaiBaofooPayActivity.this, amount, userId, token, bankRecordId);
                    orderService.execute();
                }
            } else {
                CustomToast.showToast(context, R.string.input_rechange_money, Toast.LENGTH_SHORT);
            }
        }
    };

    private void getBankCardList(final Context context) {
        PathMap map = new PathMap();
        map.put("userId", userId);
        map.put("token", token);

        HttpKit.create().startHttpPost(context, ServerUrl.BANKCARD_LIST, map,
                new HttpResp() {
                    @Override
                    public void success(PathMap result) {
                        String flag = result.getString("flag");
                        if (StringUtils.isEqual(flag, "0")) {
                            PathMap show_data = result.getPathMap("result");
                            if (!StringUtils.isEmpty(show_data)) {

                                PathMap page_ = show_data.getPathMap("page");
                                if (!StringUtils.isEmpty(page_)) {
                                    // The card list comes from result → "result" → "page" →
                                    // "list".
                                    lists = page_.getList("list", PathMap.class);
                                    // 判断默认银行卡的显示
                                    if (StringUtils.isEmpty(lists)) {
                                        showUnbindDialog();
                                        baofooGone.setVisibility(View.GONE);
                                        no_bank_card.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(JucaiBaofooPayActivity.this, BankCardActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                    } else {
                                        // Each card not marked default puts the first card on
                                        // screen; a card with isDefault "1" puts itself on screen
                                        // and stops the loop. Example: for [A, B(default), C],
                                        // step 0 shows A, then step 1 shows B and breaks. If no
                                        // card is default, the first card is shown.
                                        for (int i = 0; i < lists.size(); i++) {
                                            if (StringUtils.isEqual(lists.get(i).getString("isDefault"), "1")) { // 选择默认银行卡
                                                bankRecordId = lists.get(i).getString("id");
                                                String credit = lists.get(i).getString("cardType");
                                                str_bankName = lists.get(i).getString("bankName");
                                                int bankId = lists.get(i).getInt("bankId");
                                                bankBranch.setText(str_bankName);
                                                // cardType "0" becomes 储蓄卡 and any other non-empty
                                                // value becomes 信用卡; an empty value is also shown as
                                                // 储蓄卡 in the branch below.
                                                if (!StringUtils.isEmpty(credit)) {
                                                    if (StringUtils.isEqual(credit, "0")) {
                                                        credit = "储蓄卡";
                                                    } else {
                                                        credit = "信用卡";
                                                    }

                                                    str_bankNo = "   " + credit + " 尾号 " + StringUtils
                                                            .showBankCardForEndNum_4(lists.get(i).getString("cardNo"));
                                                    // The shown number joins
                                                    // StringUtils.bankNumberFormat and
                                                    // StringUtils.showBankCard of the same cardNo.
                                                    bankCardNo.setText(StringUtils.bankNumberFormat(lists.get(i).getString("cardNo")) +
                                                            StringUtils.showBankCard(lists.get(i).getString("cardNo")));
                                                } else {
                                                    credit = "储蓄卡";
                                                    str_bankNo = "   " + credit + " 尾号 " + StringUtils
                                                            .showBankCardForEndNum_4(lists.get(i).getString("cardNo"));
                                                    bankCardNo.setText(StringUtils.bankNumberFormat(lists.get(i).getString("cardNo"))
                                                            + StringUtils.showBankCard(lists.get(i).getString("cardNo")));
                                                }
                                                // The bank icon is picked by the numeric bankId
                                                // through CommonMethod.withdrawCashIcon.
                                                chooseBankithdraw.setImageResource(CommonMethod.withdrawCashIcon(bankId));
                                                break;
                                            } else { // 选择没有设置为默认的银行卡
                                                bankRecordId = lists.get(0).getString("id");
                                                String credit = lists.get(0).getString("cardType");
                                                str_bankName = lists.get(0).getString("bankName");
                                                int bankId = lists.get(0).getInt("bankId");
                                                bankBranch.setText(str_bankName);
                                                if (!StringUtils.isEmpty(credit)) {
                                                    if (StringUtils.isEqual(credit, "0")) {
                                                        credit = "储蓄卡";
                                                    } else {
                                                        credit = "信用卡";
                                                    }
                                                    str_bankNo = "   " + credit + " 尾号 " + StringUtils
                                                            .showBankCardForEndNum_4(lists.get(0).getString("cardNo"));
                                                    bankCardNo.setText(StringUtils.bankNumberFormat(lists.get(0).getString("cardNo")) +
                                                            StringUtils.showBankCard(lists.get(0).getString("cardNo")));
                                                } else {
                                                    credit = "储蓄卡";
                                                    str_bankNo = "   " + credit + " 尾号 " + StringUtils
                                                            .showBankCardForEndNum_4(lists.get(0).getString("cardNo"));
                                                    bankCardNo.setText(StringUtils.bankNumberFormat(lists.get(0).getString("cardNo"))
                                                            + StringUtils.showBankCard(lists.get(0).getString("cardNo")));
                                                }
                                                chooseBankithdraw.setImageResource(CommonMethod.withdrawCashIcon(bankId));
                                            }
                                        }
                                    }
                                }

                            }
                        } else if (StringUtils.isEqual(flag, "1")) {
                            String errMsg = result.getString("errorMsg");
                            String errCode = result.getString("errorCode");
                            // Here errorMsg is toasted for every error code, including the two
                            // that lead to login.
                            Toast.makeText(context, errMsg, Toast.LENGTH_SHORT)
                                    .show();

                            if (!StringUtils.isEmpty(errCode)) {
                                if (StringUtils.isEqual(errCode, "20014")
                                        || StringUtils.isEqual(errCode, "20015")) {
                                    // For 20014 or 20015 the stored user info is cleared and
                                    // System.exit(0) ends the process.
                                    UserInfo.clearUserInfo(context);
                                    System.exit(0);
                                    finish();

                                    Intent intent = new Intent(context,
                                            LoginActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("intentCode", errCode);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        }
                    }

                    // A failed request is ignored, so bankRecordId stays unset and the pay button
                    // creates no order.
                    @Override
                    public void fail(HttpError result) {

                    }
                });
    }

    public void onBackClick(View view) {
        finish();
    }

    /**
     * 显示解绑自定义弹框
     */
    public void showUnbindDialog() {
        // Shown when no card is bound. Tapping btn_ok (set to 确定) clears all cache through
        // DataCleanManager and dismisses; btn_cancel keeps its layout text and only cancels.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.jucai_exit_dialog);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        TextView tv = (TextView) window.findViewById(R.id.exit_background);
        tv.setText(getResources().getString(R.string.user_recharge_unbind_dialog));
        TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
        btn_ok.setText("确定");
        btn_ok.setTextColor(getResources().getColor(R.color.jucai_blue));
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataCleanManager.clearAllCache(context);
                dlg.dismiss();

            }
        });
        TextView btn_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        btn_cancel.setTextColor(getResources().getColor(R.color.jucai_blue));
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    /**
     * 初始化充值记录和线下充值的popupWindow
     */
    private void initPopupWindow() {
        // The popup is built once. One listener serves both entries: it switches on the tapped
        // view's id to pick the screen to open, then always closes the popup.
        contentView = View.inflate(getApplicationContext(), R.layout.popup_recharge_item, null);
        TextView tv_recharge_record = (TextView) contentView.findViewById(R.id.tv_recharge_record);
        TextView tv_recharge_offline = (TextView) contentView.findViewById(R.id.tv_recharge_offline);

        OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_recharge_record:
                        Intent intent = new Intent(context, RechargeRecordActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.tv_recharge_offline:
                        Intent intent1 = new Intent(context, OfflineRechargeActivity.class);
                        startActivity(intent1);
                        break;
                }
                closePopupWindow();
            }
        };
        tv_recharge_record.setOnClickListener(listener);
        tv_recharge_offline.setOnClickListener(listener);

        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key and touch focus while it is shown.
        popupWindow.setFocusable(true);

        // Color.TRANSPARENT has alpha 0, so the background is fully transparent. It exists only to enable
        // dismissal.
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(cd);

        // X scale stays at 1 while Y grows from 0 to 1, pivoting on the horizontal centre and top
        // edge, so the view unrolls downward over 800 ms.
        sa = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
        sa.setDuration(800);
    }

    /**
     * Acts as a toggle: a showing popup is dismissed, otherwise it is shown under the more icon.
     */
    @SuppressLint("RtlHardcoded")
    protected void showPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            //初始化位置
            //显示PopupWindow
            int[] location = new int[2];
            iv_more.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
            // Example: with winWidth 1080, the icon at x 980 and y 60, and an icon size of 100×80,
            // the x offset is 980 − 1080 − 100 = −200 and the y offset is 60 + 80 = 140, so the
            // popup's top starts just below the icon.
            popupWindow.showAtLocation(iv_more, Gravity.RIGHT | Gravity.TOP, location[0] - winWidth - iv_more.getWidth(), location[1] + iv_more.getHeight());
        }
    }

    /**
     * Does nothing when the popup is missing or already hidden.
     */
    protected void closePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}
