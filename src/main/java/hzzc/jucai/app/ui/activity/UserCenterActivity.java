/*
 * Shows the signed-in user's account page with money figures, an avatar and links to other
 * screens. onCreate reads the user id and token from the "USER_INFO" preferences into fields.
 * Every onResume then posts three requests with them: avatar, money figures (await, balance,
 * frost) and profile data (real name and bank status). The SEE_OR_HIDE preference decides whether
 * money is shown or masked, and setShowOrHide flips it. Withdraw, recharge and bank-card clicks
 * depend on mRealname and mBankStatus from getUserInfo, and certain server error codes clear
 * stored user data and open LoginActivity.
 */
package hzzc.jucai.app.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.bank.activity.BankCardActivity;
import hzzc.jucai.app.ui.bean.UserCenter;
import hzzc.jucai.app.ui.bean.UserInfo;
import hzzc.jucai.app.ui.bonus.BonussActivity;
import hzzc.jucai.app.ui.debt.DebtListActivity;
import hzzc.jucai.app.ui.invest.MyInvestmentProjectActivity;
import hzzc.jucai.app.ui.mall.activity.CreditMallActivity;
import hzzc.jucai.app.ui.more.activity.More_SettingActivity;
import hzzc.jucai.app.utils.CircleImageLoader;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;
import hzzc.jucai.app.widget.view.CircleImageView;

/**
 * Description: 我的界面
 */

public class UserCenterActivity extends Activity implements View.OnClickListener {
    /**
     * Holds the latest await, balance and frost strings from getUserMoneyInfo; setShowOrHide and
     * the withdraw click read them from here, while getUserAvatar uses its own local object of the
     * same name and leaves this one untouched.
     */
    UserCenter userCenterBean;//资金
    private RelativeLayout mCurrency;  //平台币
    private RelativeLayout mBonus;  //红包
    private RelativeLayout mDebt;  //债权
    private RelativeLayout mReimbursementList;  //历史回款列表
    private RelativeLayout mPointsMall;  //积分商城
    private RelativeLayout mFundsFlow;  //转账记录
    private RelativeLayout mBankCard;  //银行卡
    private RelativeLayout mInvestmentProjects;  //我的投资项目
    private RelativeLayout rl_setting;  //设置
    private RelativeLayout mSecurityManagement;  //安全管理
    private LinearLayout mWithdraw;   //提现
    private LinearLayout mRecharge;  //充值
    private TextView mUserBalance;  //可投余额
    private ImageView mMessages;  //消息
    private ImageView mImgLook;  //隐藏图标
    private TextView mWaitMoney;//待收金额
    private TextView mFrostMoney;//冻结金额
    private CircleImageView mUserAvatar;

    private Context mContext;

    private SharedPreferences userInfo;
    private String userId;    //用户id
    private String token;     //token校验标志

    //user信息
    private String mRealname;  //真实姓名
    /**
     * Filled by getUserInfo; the click handler acts only on "1" (bound, go ahead) and "0" (offer
     * to bind), so any other value makes withdraw and recharge do nothing.
     */
    public String mBankStatus;//绑定银行卡

    private PopupWindow popupWindow;  //pop弹框
    private ScaleAnimation sa;  //缩放动画
    private ScaleAnimation sb;  //缩放动画
    /**
     * Refreshed on every messages click just before showPopupWindow uses it in the x offset.
     */
    private int winWidth;  //屏幕宽度
    private View contentView;

    /**
     * Created up front so setShowOrHide can read the money fields before any response has arrived;
     * in that case they are empty and "0.00" is shown instead.
     */
    public UserCenterActivity() {
        this.userCenterBean = new UserCenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center);
        mContext = this;
        initViews();
        initListener();
        // Must run in onCreate, before onResume, because getUserAvatar and getUserMoneyInfo read
        // the userId and token fields it sets.
        getSharedPreferences();

    }

    /**
     * Fetching on each resume means changes made on pushed screens, such as binding a card or
     * real-name certification, reach mRealname and mBankStatus when the user comes back. The three
     * requests are independent and their responses may arrive in any order. Until getUserInfo
     * answers, the gating fields keep their earlier values.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getUserAvatar();
        getUserMoneyInfo();
        getUserInfo();
    }

    //初始化view
    private void initViews() {
        mUserAvatar = findViewById(R.id.user_avatar);
        mImgLook = findViewById(R.id.img_look);
        mMessages = findViewById(R.id.messages);
        mWaitMoney = findViewById(R.id.wait_money);
        mUserBalance = findViewById(R.id.user_balance);
        mFrostMoney = findViewById(R.id.freeze_money);
        mWithdraw = findViewById(R.id.ll_withdraw);
        mRecharge = findViewById(R.id.ll_recharge);
        mBankCard = findViewById(R.id.rl_bank_card);
        mInvestmentProjects = findViewById(R.id.rl_investment_projects);
        mFundsFlow = findViewById(R.id.rl_funds_flow);
        mReimbursementList = findViewById(R.id.rl_reimbursement_list);
        mDebt = findViewById(R.id.rl_debt);
        mPointsMall = findViewById(R.id.rl_points_mall);
        rl_setting = findViewById(R.id.rl_setting);
    }


    //初始化监听
    private void initListener() {
        mUserAvatar.setOnClickListener(this);
        mImgLook.setOnClickListener(this);
        mMessages.setOnClickListener(this);
        mWithdraw.setOnClickListener(this);
        mRecharge.setOnClickListener(this);
        mBankCard.setOnClickListener(this);
        mInvestmentProjects.setOnClickListener(this);
        mFundsFlow.setOnClickListener(this);
        mReimbursementList.setOnClickListener(this);
        mDebt.setOnClickListener(this);
        mPointsMall.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
    }

    /**
     * Missing keys come back as "", and that empty id and token are still sent with the requests.
     */
    private void getSharedPreferences() {
        userInfo = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        token = userInfo.getString("TOKEN", "");
        userId = userInfo.getString("USER_ID", "");
    }

    //获取资金信息
    private void getUserMoneyInfo() {
        // Posts userId and token; the reply carries "flag", which is "0" with a "result" map or
        // "1" with errorMsg and errorCode. Any other flag is ignored.
        PathMap pathMap = new PathMap();
        pathMap.put("userId", userId);
        pathMap.put("token", token);
        HttpKit.create().startHttpPost(mContext, ServerUrl.ACCOUNT_MONEY_INFO, pathMap, new HttpResp() {
            @Override
            public void success(PathMap result) {
                String flag = result.getString("flag");
                if (StringUtils.isEqual(flag, "0")) {
                    PathMap show_data = result.getPathMap("result");
                    if (!StringUtils.isEmpty(show_data)) {
                        userCenterBean.setWaitMoney(show_data.getString("await"));
                        userCenterBean.setBalance(show_data.getString("balance"));
                        userCenterBean.setFrost(show_data.getString("frost"));
                        // SEE_OR_HIDE true means the figures are currently masked. The bean is
                        // updated either way, but the labels are only rewritten when not masked,
                        // so the "* * * *" text survives a refresh.
                        boolean isShow = userInfo.getBoolean("SEE_OR_HIDE", false);
                        if (!isShow) {//显示内容
                            mWaitMoney.setText(StringUtils.currencyFormat(userCenterBean.getWaitMoney()));
                            mUserBalance.setText(StringUtils.currencyFormat(userCenterBean.getBalance()));
                            mFrostMoney.setText(StringUtils.currencyFormat(userCenterBean.getFrost()));
                        }
                    }
                } else if (StringUtils.isEqual(flag, "1")) {
                    String errMsg = result.getString("errorMsg");
                    String errCode = result.getString("errorCode");
                    // Here the server message is toasted before the code is checked, unlike
                    // getUserInfo, which toasts only for codes that do not log out.
                    CustomToast.showToast(mContext, errMsg, Toast.LENGTH_SHORT);
                    if (!StringUtils.isEmpty(errCode)) {
                        // These three codes clear the stored user data and open LoginActivity with
                        // the code passed as "intentCode"; getUserInfo logs out on only the first
                        // two.
                        if (StringUtils.isEqual(errCode, "20014") || StringUtils.isEqual(errCode, "20015") || StringUtils.isEqual(errCode, "20000")) {
                            UserInfo.clearUserInfo(mContext);
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("intentCode", errCode);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // Finishing removes this page from the back stack, so returning from
                            // login does not show it with the cleared session.
                            finish();
                        }
                    }

                }
            }

            // A failed request changes nothing, so earlier figures or masks stay on screen.
            @Override
            public void fail(HttpError httpError) {
            }
        });
    }

    //获取用户头像资料信息
    private void getUserAvatar() {
        PathMap pathMap = new PathMap();
        pathMap.put("userId", userId);
        pathMap.put("token", token);
        HttpKit.create().startHttpPost(mContext, ServerUrl.GET_USER_INFORMATION, pathMap, new HttpResp() {
            @Override
            public void success(PathMap result) {
                // Only flag "0" is handled, and auth errors on this call are left to getUserInfo,
                // which posts to the same URL.
                if (StringUtils.isEqual(result.getString("flag"), "0")) {
                    if (!StringUtils.isEmpty(result)) {
                        PathMap result_ = result.getPathMap("result");
                        if (!StringUtils.isEmpty(result_)) {
                            PathMap jucaiUser = result_.getPathMap("jucaiUser");
                            // A fresh local object is used just to carry the photo path; the
                            // avatar is not kept on the activity.
                            UserCenter userCenterBean = new UserCenter();
                            userCenterBean.setAvatar(jucaiUser.getString("photo"));
                            // An empty photo path shows the bundled default image; otherwise the
                            // path is appended to ServerUrl.PHOTO_URL and loaded asynchronously
                            // into the circular view.
                            if (StringUtils.isEmpty(userCenterBean.getAvatar())) {
                                mUserAvatar.setImageResource(R.drawable.avatar_default);
                            } else {
                                // 显示用户头像
                                new CircleImageLoader().showImageByAsyncTask(mUserAvatar, ServerUrl.PHOTO_URL + userCenterBean.getAvatar());
                            }
                        }
                    }
                }
            }

            @Override
            public void fail(HttpError httpError) {
                // The error is turned into a string and discarded, so the previous avatar stays.
                httpError.toString();
            }
        });

    }

    //设置隐藏或显示
    private void setShowOrHide() {
        // The stored flag tells the current state, and each call switches to the other state and
        // writes the opposite flag.
        boolean isShow = userInfo.getBoolean("SEE_OR_HIDE", false);
        if (isShow) { //切换为显示
            // All three values must be non-empty for real figures to be shown; if any one is
            // missing, for example before the first money response, all three labels show
            // formatted "0.00".
            if (!StringUtils.isEmpty(userCenterBean.getWaitMoney()) && !StringUtils.isEmpty(userCenterBean.getBalance()) && !StringUtils.isEmpty(userCenterBean.getFrost())) {
                mWaitMoney.setText(StringUtils.currencyFormat(userCenterBean.getWaitMoney()));
                mUserBalance.setText(StringUtils.currencyFormat(userCenterBean.getBalance()));
                mFrostMoney.setText(StringUtils.currencyFormat(userCenterBean.getFrost()));

            } else {
                mWaitMoney.setText(StringUtils.currencyFormat("0.00"));
                mUserBalance.setText(StringUtils.currencyFormat("0.00"));
                mFrostMoney.setText(StringUtils.currencyFormat("0.00"));
            }
            mImgLook.setImageResource(R.drawable.see_icon);
            // Written with apply(), so the flag is saved asynchronously while the labels change at
            // once.
            userInfo.edit().putBoolean("SEE_OR_HIDE", false).apply();
        } else {
            mWaitMoney.setText("* * * *");
            mUserBalance.setText("* * * *");
            mFrostMoney.setText("* * * *");
            mImgLook.setImageResource(R.drawable.hide_icon);
            userInfo.edit().putBoolean("SEE_OR_HIDE", true).apply();
        }
    }

    @Override
    public void onClick(View v) {
        // Cases are matched by view id, and only the ids registered in initListener reach here;
        // ids with no case do nothing.
        switch (v.getId()) {
            case R.id.user_avatar://头像页
                startActivity(new Intent(mContext, AccountInfoActivity.class));
                break;
            case R.id.messages://消息弹框
                initPopupWindow();
                // The display width is read after initPopupWindow and before showPopupWindow,
                // which subtracts it when placing the popup.
                winWidth = getWindowManager().getDefaultDisplay().getWidth();
                showPopupWindow();
                break;
            case R.id.img_look://隐藏或显示
                setShowOrHide();
                break;
            case R.id.ll_withdraw://提现
                // Withdraw needs a real name first. Then bank status "1" opens MentionActivity
                // with the cached balance string, which is null if no money response has arrived
                // yet, and "0" offers bank binding (index 2).
                if (!StringUtils.isEmpty(mRealname)) {
                    if (!StringUtils.isEmpty(mBankStatus)) {
                        if (mBankStatus.equals("1")) {
                            Intent intent = new Intent(mContext, MentionActivity.class);
                            intent.putExtra("balance", userCenterBean.getBalance());
                            startActivity(intent);
                        } else if (mBankStatus.equals("0")) {
                            showUnbindDialog(getResources().getString(R.string.jucai_cancel), getResources().getString(R.string.user_bankcard_bindbank), getResources().getString(R.string.user_withdraw_unbind_dialog), 2);
                        }
                    }
                } else {
                    // Index 1 makes the dialog's confirm button open CertifRealNameActivity.
                    showUnbindDialog(getResources().getString(R.string.jucai_cancel), "实名认证", "您还没有实名认证，不能提现，请先实名认证", 1);
                }
                break;
            case R.id.ll_recharge://充值
                if (!StringUtils.isEmpty(mRealname)) {
                    // Calling equals on the literal lets a null mBankStatus fall through both
                    // branches without a dialog.
                    if ("1".equals(mBankStatus)) {
                        startActivity(new Intent(mContext, JucaiBaofooPayActivity.class));
                    } else if ("0".equals(mBankStatus)) {
                        showUnbindDialog(getResources().getString(R.string.jucai_cancel), getResources().getString(R.string.user_bankcard_bindbank), getResources().getString(R.string.user_recharge_unbind_dialog), 2);
                    }
                } else {
                    showUnbindDialog(getResources().getString(R.string.jucai_cancel), "实名认证", "您还没有实名认证，不能充值，请先实名认证", 1);
                }
                break;
            case R.id.rl_bank_card://银行卡
                // Unlike withdraw and recharge, the bank card screen needs only a real name, not a
                // bank status.
                if (!StringUtils.isEmpty(mRealname)) {
                    Intent intent = new Intent(mContext, BankCardActivity.class);
                    startActivity(intent);
                } else {
                    showUnbindDialog(getResources().getString(R.string.jucai_cancel), "实名认证", "您还没有实名认证，请先实名认证", 1);
                }

                break;
            case R.id.rl_investment_projects://投资项目
                startActivity(new Intent(mContext, MyInvestmentProjectActivity.class));
                break;
            case R.id.rl_funds_flow://资金流转
                startActivity(new Intent(mContext, TransactionRecordActivity.class));
                break;
            case R.id.rl_reimbursement_list://回款列表
                startActivity(new Intent(mContext, PaymentHistoryActivity.class));
                break;
            case R.id.rl_debt://债权
                startActivity(new Intent(mContext, DebtListActivity.class));
                break;
            case R.id.rl_points_mall://商城
                startActivity(new Intent(mContext, CreditMallActivity.class));
                break;
            case R.id.rl_setting://设置
                Intent intentToMore = new Intent(mContext, More_SettingActivity.class);
                startActivity(intentToMore);
                break;
        }
    }

    /**
     * Builds a two-button prompt. index chooses the target of the confirm button: 2 opens
     * BankCardActivity, 1 opens CertifRealNameActivity, and any other value only closes the
     * dialog.
     */
    private void showUnbindDialog(String cancle, String goBind, String title, int index) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        // show() is called before the window's content is replaced, so the custom layout is
        // installed on the already-created dialog window.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.jucai_exit_dialog);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView textView = (TextView) window.findViewById(R.id.exit_background);
        textView.setText(title);
        // By the code, the view with id btn_ok gets the cancel label and only cancels, while
        // btn_cancel gets the goBind label and navigates.
        TextView tv_cancle = (TextView) window.findViewById(R.id.btn_ok);
        tv_cancle.setText(cancle);
        tv_cancle.setTextColor(ContextCompat.getColor(mContext, R.color.jucai_blue));
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        TextView tv_ok = (TextView) window.findViewById(R.id.btn_cancel);
        tv_ok.setText(goBind);
        tv_ok.setTextColor(ContextCompat.getColor(mContext, R.color.jucai_blue));
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // index is read inside the anonymous listener, which works because the parameter
                // is never reassigned.
                if (index == 2) {
                    startActivity(new Intent(mContext, BankCardActivity.class));
                } else if (index == 1) {
                    startActivity(new Intent(mContext, CertifRealNameActivity.class));
                }
                // The dialog is dismissed after startActivity, so it is gone when the user
                // returns.
                dlg.dismiss();

            }
        });

    }

    /**
     * Reads the id and token from preferences again into locals instead of using the fields. It
     * posts to the same URL as getUserAvatar but keeps only realname and bankStatus for the click
     * checks.
     */
    private void getUserInfo() {
        SharedPreferences userInfo = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        String userId = userInfo.getString("USER_ID", "");
        String token = userInfo.getString("TOKEN", "");
        PathMap pathMap = new PathMap();
        pathMap.put("userId", userId);
        pathMap.put("token", token);
        HttpKit.create().startHttpPost(mContext, ServerUrl.GET_USER_INFORMATION, pathMap, new HttpResp() {
            @Override
            public void success(PathMap result) {
                String flag = result.getString("flag");
                if (StringUtils.isEqual(flag, "0")) {
                    if (!StringUtils.isEmpty(result)) {
                        PathMap result_ = result.getPathMap("result");
                        if (!StringUtils.isEmpty(result_)) {
                            PathMap jucaiUser = result_.getPathMap("jucaiUser");
                            mRealname = jucaiUser.getString("realname");
                            mBankStatus = jucaiUser.getString("bankStatus");
                        }
                    }

                } else if (StringUtils.isEqual(flag, "1")) {
                    String errMsg = result.getString("errorMsg");
                    String errCode = result.getString("errorCode");
                    if (!StringUtils.isEmpty(errCode)) {
                        // Only these two codes log out. Any other non-empty code shows errMsg as a
                        // toast, and an empty code shows nothing.
                        if (StringUtils.isEqual(errCode, "20014") || StringUtils.isEqual(errCode, "20015")) {
                            UserInfo.clearUserInfo(mContext);
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("intentCode", errCode);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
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
     * 初始化弹框，设置监听
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initPopupWindow() {
        // A new content view and PopupWindow are built on every messages click, replacing the
        // earlier popupWindow reference.
        contentView = View.inflate(getApplicationContext(), R.layout.popup_usercenter_item, null);
        TextView rl_bonus = contentView.findViewById(R.id.rl_bonus);
        TextView rl_currency = contentView.findViewById(R.id.rl_currency);
        TextView tv_message = contentView.findViewById(R.id.tv_message);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.rl_bonus://红包
                        startActivity(new Intent(mContext, BonussActivity.class));
                        break;
                    case R.id.rl_currency://平台币
                        startActivity(new Intent(mContext, Coin_17.class));
                        break;
                    case R.id.tv_message://消息
                        startActivity(new Intent(mContext, ADActivity.class));
                        break;
                }
                // Each of the three items closes the popup after starting its screen.
                closePopupWindow();
            }
        };
        rl_bonus.setOnClickListener(listener);
        rl_currency.setOnClickListener(listener);
        tv_message.setOnClickListener(listener);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置触摸外面时消失
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 显示
     */
    private void showPopupWindow() {
        // If the popup is already showing it is closed; otherwise it is placed relative to the
        // messages icon.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            int[] location = new int[2];
            // The icon's window coordinates go into location[0] (x) and location[1] (y).
            mMessages.getLocationInWindow(location);
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
            // This replaces the transparent background set in initPopupWindow.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 显示在消息图标下方
            popupWindow.showAtLocation(mMessages, Gravity.TOP | Gravity.RIGHT, location[0] - winWidth - mMessages.getWidth(), location[1] + mMessages.getHeight());

        }
    }

    /**
     * 关闭窗体
     */
    protected void closePopupWindow() {
        // Null and showing are both checked, so calling this when no popup was ever built or it is
        // already closed does nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 修改窗口透明度, 设置背景半透明
     *
     * @param bgAlpha 1表示不透明
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of this activity's own window; values from 0.0 to 1.0 fade its
        // content, and 1 restores full opacity.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }


}
