/*
 * Shows one credit mall good and lets the user exchange credits for it. onCreate reads the stored
 * user id and token, then requests the good's details using the goodsId and bonusId extras. The
 * response fills the fields that setData displays and that creditExchange later sends back. The
 * exchange button opens a password dialog. Its OK button stores the typed password in mPayPsw and
 * calls creditExchange, which posts it and, on success, opens the record detail for the returned
 * cdkey id.
 */
package hzzc.jucai.app.ui.mall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.activity.LoginActivity;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.ImageLoader;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;
import hzzc.jucai.app.widget.view.MallDialog;

public class CreditMallDetailsActivity extends Activity implements View.OnClickListener {

	private Context mContext;
	private ImageView mCreditBanner;// 商品图片
	private Button mCreditExchange;//兑换
	private TextView mCreditTitle, mCreditCoin17, mRuleDescription, mCreditRule;
	/**
	 * mCredit is the good's price as text from the details response; it is displayed and also sent
	 * unchanged as the credit parameter of the exchange. mPayPsw holds the password typed in the
	 * dialog.
	 */
	private String userId, token, mCredit, mName, mUrl, mPayPsw, mGoodsId, mGoodsDesc;
	private EditText mEtPayPsw;
	private int mBonusId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_details);
		mContext = this;
		
		initViews();
		initListener();
		// getUserInfo has to come before goodsDetail, whose URL embeds userId and token.
		getUserInfo();
		goodsDetail();
	}

	private void initViews() {
		InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content))
			.initView(getResources().getString(R.string.credit_mall_goods_detail), true);
		mCreditBanner = (ImageView) findViewById(R.id.credit_banner);
		mCreditTitle = (TextView) findViewById(R.id.credit_title);
		mCreditCoin17 = (TextView) findViewById(R.id.credit_coin_17);
		mRuleDescription = (TextView) findViewById(R.id.rule_description);
		mCreditRule = (TextView) findViewById(R.id.credit_rule);
		mCreditExchange = (Button) findViewById(R.id.credit_exchange);
	}
	
	private void initListener() {
		mCreditExchange.setOnClickListener(this);
	}
	
	private void setData(){
		// Without an image path a bundled drawable is used as the background; otherwise the path
		// is appended to ServerUrl.PHOTO_URL and loaded asynchronously.
		if(StringUtils.isEmpty(mUrl)){
			mCreditBanner.setBackgroundResource(R.drawable.mall_detail);
		}else{
			ImageLoader loader = new ImageLoader();
			loader.showImageByAsyncTask(mCreditBanner, ServerUrl.PHOTO_URL + mUrl);
		}
		mCreditTitle.setText(mName);
		mCreditCoin17.setText(mCredit);
		mRuleDescription.setText("商品详情：" + mGoodsDesc);
		mCreditRule.setText(R.string.jucai_credit_rule);
		mCreditExchange.setOnClickListener(this);
	}
	
	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		SharedPreferences userInfo = getSharedPreferences("USER_INFO", MODE_PRIVATE);
		userId = userInfo.getString("USER_ID", "");
		token = userInfo.getString("TOKEN", "");
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.credit_exchange:
			exchangeDialog();
			break;
		}
	}
	
	/**
	 * 获取商品详情
	 */
	private void goodsDetail() {
		mGoodsId = getIntent().getStringExtra("goodsId");
		// Integer.valueOf throws NumberFormatException when the bonusId extra is missing or is not
		// a decimal integer, so the caller must always pass it as a numeric string.
		mBonusId = Integer.valueOf(getIntent().getStringExtra("bonusId"));
		String url = ServerUrl.CREDIT_MALL_BUYINFO + "?userId=" + userId + "&token=" + token + "&goodsId=" + mGoodsId + "&bonusId=" + mBonusId;
		HttpKit.create().startHttpGetWithProgress(mContext, url, null, new HttpResp() {
			@Override
			public void success(PathMap result) {
				String flag = result.getString("flag");
				if (StringUtils.isEqual(flag, "0")) {
					// Only flag "0" with a non-empty result updates the screen; any other reply
					// leaves the views as laid out.
					PathMap results = result.getPathMap("result");
					if (!StringUtils.isEmpty(results)) {
						PathMap jucaiCreditGoods = results.getPathMap("jucaiCreditGoods");
						mUrl = jucaiCreditGoods.getString("imgUrl");
						mName = jucaiCreditGoods.getString("name");
						mCredit = jucaiCreditGoods.getString("credit");
						mGoodsDesc =jucaiCreditGoods.getString("bonusRuleDesc");
						setData();
					}
				}
			}

			@Override
			public void fail(HttpError httpError) {
			}
		});
	}

	/**
	 * 兑换
	 */
	private void creditExchange() {
		String url = ServerUrl.CREDIT_MALL_CONVERT + "?userId=" + userId + "&token=" + token + "&bonusId=" + mBonusId
				+ "&goodsId=" + mGoodsId + "&credit=" + mCredit;
		PathMap map = new PathMap();
		map.put("paypassword", mPayPsw);
		HttpKit.create().startHttpPostWithProgress(mContext, url, map, new HttpResp() {

			@Override
			public void success(PathMap result) {
				String flag = result.getString("flag");
				if (StringUtils.isEqual(flag, "0")) {
					PathMap results = result.getPathMap("result");
					if (!StringUtils.isEmpty(results)) {
						PathMap jucaiCdkey = results.getPathMap("jucaiCdkey");
						String cdkId = jucaiCdkey.getString("id");
						// This screen is not finished, so it stays on the back stack under the
						// record detail.
						Intent converSuccess = new Intent(mContext, CreditMallRecordDetailActivity.class);
						converSuccess.putExtra("cdkId", cdkId);
						startActivity(converSuccess);
					}
				} else if (StringUtils.isEqual(flag, "1")) {
					String errMsg = result.getString("errorMsg");
					String errCode = result.getString("errorCode");
					// Code 20014 opens the login screen without showing errorMsg; every other code
					// shows errorMsg as a toast.
					if (StringUtils.isEqual(errCode, "20014")) {
						Intent intent20014 = new Intent(mContext, LoginActivity.class);
						startActivity(intent20014);
					}else{
						CustomToast.showToast(mContext, errMsg, Toast.LENGTH_SHORT);
					}
				}
			}

			@Override
			public void fail(HttpError httpError) {

			}
		});
	}

	public void onBackClick(View view) {
		finish();
	}
	
	private void exchangeDialog(){
		
		final MallDialog dialog = new MallDialog(this, R.style.MyDialog);
		// Touches outside the dialog do not dismiss it, so it normally closes through its OK or
		// cancel button.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Button ok = (Button) dialog.findViewById(R.id.ok);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        mEtPayPsw = (EditText) dialog.findViewById(R.id.buy_password);
        // Forces the soft keyboard to show whenever the password field gains focus.
        mEtPayPsw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                	dialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mPayPsw must be set before creditExchange runs, because that method reads the
				// field and takes no parameter.
				mPayPsw = mEtPayPsw.getText().toString();
				// An empty password shows a hint toast and keeps the dialog open. Otherwise the
				// request starts and the dialog closes.
				if(!StringUtils.isEmpty(mPayPsw)){
					creditExchange();
					dialog.cancel();
				}else{
					CustomToast.showToast(mContext, "请输入交易密码", Toast.LENGTH_SHORT);
				}
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
}
