/*
 * Shows one exchanged credit-mall item. Each time the screen resumes, the cdkId extra from the
 * record list is sent to the details endpoint together with the user id and token from USER_INFO.
 * A successful response is copied into the string fields, and initData then writes those fields to
 * the views. Error code 20014 opens the login screen, and other errors show their message as a
 * toast. The copy button puts the displayed code on the clipboard, and the exchange button opens
 * the bonus screen.
 */
package hzzc.jucai.app.ui.mall.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.activity.LoginActivity;
import hzzc.jucai.app.ui.bonus.BonussActivity;
import hzzc.jucai.app.utils.CommonMethod;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.ImageLoader;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;

public class CreditMallRecordDetailActivity extends Activity implements View.OnClickListener {

    private Context mContext;
    private ImageView mCreditIcon;//商品图标ico
    private TextView mCreditGoodsTitle;//商品名字
    private TextView mCreditGoodsCoin17;//兑换17币
    private TextView mCreditAddTime;//兑换时间
    private TextView mCreditUseStatus;//使用状况
    private TextView mCreditCDK;//CDK码
    private TextView mCreditEndTime;//到期时限
    private TextView mCreditCopy;//复制
    private TextView mCreditExchange;//立即兑换
    /**
     * Set only for status "1" or "2"; otherwise it keeps its previous value, null at first, which
     * the string concatenation prints as "null".
     */
    private String useStatusStr = null;
    private LinearLayout mCreditRecordItem;
    /**
     * This and the following string fields are filled from the response's jucaiCdkey object before
     * initData reads them.
     */
    private String mIcon;//商品图标
    private String mGoodsName;//商品名称
    private String mCoin;//兑换17币
    private String mAddTime;//兑换时间
    private String mUseStatus;//商品使用状况
    private String mCDK;//CDK码
    private String mEndTime;//到期时限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_record_detail);
        this.mContext = CreditMallRecordDetailActivity.this;
        initViews();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume reloads the details whenever the screen returns to the foreground,
        // such as after login or the bonus screen.
        getGoodsDetail();
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(getResources().getString(R.string.credit_exchange_detail), true);
        this.mCreditIcon = (ImageView) this.findViewById(R.id.credit_icon);
        this.mCreditGoodsTitle = (TextView) this.findViewById(R.id.credit_goods_title);
        this.mCreditGoodsCoin17 = (TextView) this.findViewById(R.id.credit_goods_coin_17);
        this.mCreditAddTime = (TextView) this.findViewById(R.id.credit_add_time);
        this.mCreditUseStatus = (TextView) this.findViewById(R.id.credit_use_status);
        this.mCreditCDK = (TextView) this.findViewById(R.id.credit_cdk);
        this.mCreditEndTime = (TextView) this.findViewById(R.id.credit_end_time);
        this.mCreditCopy = (TextView) this.findViewById(R.id.credit_copy);
        this.mCreditExchange = (TextView) this.findViewById(R.id.bonus_exchange);
        this.mCreditRecordItem = (LinearLayout) this.findViewById(R.id.credit_record_item);
    }


    /**
     * 初始化监听器
     */
    private void initListeners() {
        // Clicks from these views all go to onClick, which dispatches on the view id.
        this.mCreditExchange.setOnClickListener(this);
        this.mCreditCopy.setOnClickListener(this);
        this.mCreditRecordItem.setOnClickListener(this);
    }

    /**
     * 设置值
     */
    private void initData() {
        // With no icon path the placeholder drawable is used; otherwise the image is loaded
        // asynchronously from PHOTO_URL followed by the relative path.
        if (StringUtils.isEmpty(mIcon)) {
            this.mCreditIcon.setBackgroundResource(R.drawable.mall_item);
        } else {
            new ImageLoader().showImageByAsyncTask(this.mCreditIcon, ServerUrl.PHOTO_URL + mIcon);
        }
        this.mCreditGoodsTitle.setText(mGoodsName);
        this.mCreditGoodsCoin17.setText("兑换17币：" + mCoin + "个");
        this.mCreditAddTime.setText("兑换时间：" + mAddTime);
        if (!StringUtils.isEmpty(mUseStatus)) {
            // Status "1" maps to unused and "2" to used.
            if (mUseStatus.equals("1")) {
                useStatusStr = "未使用";
            } else if (mUseStatus.equals("2")) {
                useStatusStr = "已使用";
            }
        }

        this.mCreditUseStatus.setText("使用状况：" + useStatusStr);
        this.mCreditCDK.setText(mCDK);
        this.mCreditEndTime.setText("有效期到：" + mEndTime);
    }

    /**
     * 获得商品详情
     */
    private void getGoodsDetail() {
        // getExtras() is dereferenced directly, so the starting intent must carry extras; the
        // record list supplies cdkId.
        String id = this.getIntent().getExtras().getString("cdkId");
        final SharedPreferences mpref = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        String user_id = mpref.getString("USER_ID", "");
        String token = mpref.getString("TOKEN", "");
        String url = ServerUrl.CREDIT_MALL_DETAILS + "?userId=" + user_id + "&token=" + token + "&id=" + id;

        HttpKit.create().startHttpGetWithProgress(this.mContext, url, null, new HttpResp() {
            @Override
            public void success(PathMap pm) {
                String flag = pm.getString("flag");
                // Flag "0" fills the screen, and flag "1" carries errorCode and errorMsg; any
                // other flag changes nothing.
                if (StringUtils.isEqual(flag, "0")) {
                    PathMap pathMap = pm.getPathMap("result");
                    if (!StringUtils.isEmpty(pathMap)) {
                        // initData runs only after every field has been assigned from jucaiCdkey.
                        PathMap jucaiCdkey = pathMap.getPathMap("jucaiCdkey");
                        //初始化商品数据
                        mIcon = jucaiCdkey.getString("thumbImgUrl");
                        mGoodsName = jucaiCdkey.getString("name");
                        mCoin = jucaiCdkey.getString("credit");
                        mAddTime = jucaiCdkey.getString("addTime");
                        mUseStatus = jucaiCdkey.getString("useStatus");
                        mCDK = jucaiCdkey.getString("cdk");
                        mEndTime = jucaiCdkey.getString("endTime");

                        initData();
                    }
                } else if (StringUtils.isEqual(flag, "1")) {
                    String msg = pm.getString("errorMsg");
                    String code = pm.getString("errorCode");
                    // Login is opened when errorCode is "20014"; any other code shows errorMsg as
                    // a toast.
                    if (StringUtils.isEmpty(code) && StringUtils.isEqual(code, "20014") || StringUtils.isEqual(code, "20014")) {
                        Intent it = new Intent(mContext, LoginActivity.class);
                        startActivity(it);
                    } else {
                        CustomToast.showToast(mContext, msg, Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void fail(HttpError httpError) {

            }
        });
    }

    public void onBackClick(View v) {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.credit_copy://复制
                // The code is re-read from the view, so the copy uses exactly what is displayed
                // and overwrites mCDK with it.
                this.mCDK = mCreditCDK.getText().toString();
                if (!StringUtils.isEmpty(this.mCDK)) {
                    //获得版本号
                    if (CommonMethod.getSDKVersionNumber() >= Build.VERSION_CODES.HONEYCOMB) {
                        android.text.ClipboardManager cmb = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(mCDK);
                    } else {
                        android.content.ClipboardManager cmb = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(null, mCDK);
                        cmb.setPrimaryClip(clip);
                    }
                    CustomToast.showToast(mContext, "内容已复制到剪贴板", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.bonus_exchange://立即兑换
                // Opens the bonus screen without passing any data from this record.
                Intent it = new Intent(this.mContext, BonussActivity.class);
                startActivity(it);
                break;
        }
    }
}
