/*
 * Collects a recharge amount, a bill serial number and an offline code, checks that each is
 * present and within a length limit, then posts them to the offline recharge endpoint on a
 * background task. The click listener reads the user id and token from the USER_INFO preferences
 * and copies the field texts into activity fields, which the inner task reads directly when it
 * builds the form. On a flag "0" reply whose result contains the submitted-for-review text, the
 * task opens OffLineRechargeFinish with the amount and serial number and closes this screen.
 * Otherwise it shows the server's message or a retry toast.
 */
package hzzc.jucai.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.base.BaseActivity_Invest;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.SetPricePoint;
import hzzc.jucai.app.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线下充值
 */
public class OfflineRechargeActivity extends BaseActivity_Invest {

	/**
	 * Inputs for amount, serial number and offline code; their text is copied into the str_ fields
	 * only when the button is clicked.
	 */
	private EditText et_withdraw_money_offline, et_serialnumber_offline,
			et_CAPTCHA_offline;
	/** 确认按钮 */
	private Button withdraw_ok;

	/** 用户ID */
	private String userId;
	/** 校验 */
	private String token;
	/** 充值金额 */
	private String str_money;
	/** 流水号 */
	private String str_serialNumber;
	/** 验证码 */
	private String str_CAPTCHA;
	/** 上下文 */
	private Context mContext;

	@Override
	public void initView() {
		setContentView(R.layout.activity_offline_recharge);
		mContext = this;
		new SetPricePoint();
		InitVCommView
				.create(
						getWindow().getDecorView().findViewById(
								android.R.id.content))
				.initView(
						getResources().getString(R.string.user_recharge_offline),
						true);
		et_withdraw_money_offline = (EditText) findViewById(R.id.et_withdraw_money_offline);
		et_serialnumber_offline = (EditText) findViewById(R.id.et_serialnumber_offline);
		et_CAPTCHA_offline = (EditText) findViewById(R.id.et_CAPTCHA_offline);
		// The phone input type brings up a numeric dial pad for the amount.
		et_withdraw_money_offline.setInputType(InputType.TYPE_CLASS_PHONE);
		et_serialnumber_offline.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		et_CAPTCHA_offline.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		SetPricePoint.setPricePoint(et_withdraw_money_offline);
		withdraw_ok = (Button) findViewById(R.id.withdraw_ok);
	}

	@Override
	public void initData() {
	}

	@Override
	public void setContent() {
	}

	@Override
	public void initListener() {
		withdraw_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Credentials are read on every click rather than once in initView, so each
				// request sends the values stored at that moment; a missing key gives an empty
				// string.
				SharedPreferences sp = getSharedPreferences(
						"USER_INFO", Context.MODE_PRIVATE);
				userId = sp.getString("USER_ID", "");
				token = sp.getString("TOKEN", "");
				str_money = et_withdraw_money_offline.getText().toString();
				str_serialNumber = et_serialnumber_offline.getText().toString();
				str_CAPTCHA = et_CAPTCHA_offline.getText().toString();
				// Checks run in this order and stop at the first failure, so only one toast
				// appears; an empty amount, for example, is reported before anything about the
				// serial number. The task starts only after all six checks pass.
				if (StringUtils.isEmpty(str_money)) {
					CustomToast.showToast(mContext, "充值金额不能为空", Toast.LENGTH_SHORT);
				} else if (!checkMoneyLength(str_money)) {
					CustomToast.showToast(mContext, "单次充值金额不能超过9位数", Toast.LENGTH_SHORT);
				} else if (StringUtils.isEmpty(str_serialNumber)) {
					CustomToast.showToast(mContext, "账单流水号不能为空", Toast.LENGTH_SHORT);
				}  else if (!checkSerialNumber(str_serialNumber)) {
					CustomToast.showToast(mContext, "账单流水号不能超过32位", Toast.LENGTH_SHORT);
				} else if (StringUtils.isEmpty(str_CAPTCHA)) {
					CustomToast.showToast(mContext, "线下充值验证码不能为空", Toast.LENGTH_SHORT);
				} else if (!checkCAPTCHA(str_CAPTCHA)) {
					CustomToast.showToast(mContext, "线下充值验证码不能超过16位", Toast.LENGTH_SHORT);
				} else {
					// The task gets no arguments; it reads userId, token and the str_ fields of
					// this activity.
					new OffChargeAsyncTask(OfflineRechargeActivity.this).execute();
				}

			}
		});
	}

	/**
	 * 验证充值金额
	 * @param str_money
	 */
	public boolean checkMoneyLength(String str_money) {
		// Counts characters, not the size of the value: "123456.78" has 9 characters and passes,
		// while "1234567.89" has 10 and fails.
		return str_money.length() <= 9 ? true : false;
	}

	/**
	 * 验证流水账单号
	 * @param str_serialNumber
	 */
	public boolean checkSerialNumber(String str_serialNumber) {
		// The caller has already rejected an empty string, so this only enforces the upper limit
		// of 32 characters.
		return str_serialNumber.length() <= 32 ? true : false;
	}
	

	/**
	 * 验证线下充值验证码
	 * @param str_CAPTCHA
	 */
	public boolean checkCAPTCHA(String str_CAPTCHA) {
		// Enforces the upper limit of 16 characters; emptiness is checked before this call.
		return str_CAPTCHA.length() <= 16 ? true : false;
	}
	
	
	

	public void onBackClick(View v) {
		finish();
	}
	

	/**
	 * 线下充值接口
	 */

	@SuppressLint("SimpleDateFormat")
	class OffChargeAsyncTask extends AsyncTask<Integer, Void, Boolean> {

		/**
		 * Used to start the finish screen; both constructors set it.
		 */
		OfflineRechargeActivity mActivity;

		/**
		 * Stays null unless the server answers with flag "0".
		 */
		String orderNo;
		/**
		 * Default text, shown when the request fails without giving a server error message.
		 */
		String msg = "请重试";

		/**
		 * The three strings are ignored; the task always sends the activity's fields.
		 */
		public OffChargeAsyncTask(String str_money, String str_serialNumber,
				String str_CAPTCHA, OfflineRechargeActivity activity) {
			this.mActivity = activity;
		}

		public OffChargeAsyncTask(OfflineRechargeActivity activity) {
			this.mActivity = activity;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			// Runs the request synchronously on the background thread and fills either orderNo or
			// msg.
			getOrderNo(ServerUrl.ACCOUNT_RECHARGE_OFFLINE);
			// A null or empty result means failure, and msg holds the reason. After a caught
			// exception msg keeps the generic retry message.
			if (orderNo == null || orderNo.equals("")) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// If the result lacks the success text, nothing is shown and the screen stays open.
			if (result) {
				if (orderNo.contains("您已经成功提交了充值，请等待管理员的审核。")) {
					Intent intent = new Intent(mContext,OffLineRechargeFinish.class);
					// The amount and serial number travel as extras under their field names.
					intent.putExtra("str_money", str_money);
					intent.putExtra("str_serialNumber", str_serialNumber);
					mActivity.startActivity(intent);
					OfflineRechargeActivity.this.finish();
				}
				
			} else {
				CustomToast.showToast(mContext, msg, Toast.LENGTH_SHORT);
			}
		}

		/**
		 * Flag "0" puts the text of "result" in orderNo, and flag "1" puts the server's errorMsg
		 * in msg. Any other flag, a non-200 status or a failed request gives the generic retry message.
		 */
		public void getOrderNo(String urlString) {
			// A fresh client for each call, shut down at the end so its connections are released.
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(urlString);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("userId", userId));
			nameValuePairs.add(new BasicNameValuePair("token", token));
			nameValuePairs.add(new BasicNameValuePair("money", str_money));
			// The serial number is sent in the "remark" field and the offline code in
			// "offlineCode".
			nameValuePairs.add(new BasicNameValuePair("remark",
					str_serialNumber));
			nameValuePairs.add(new BasicNameValuePair("offlineCode",
					str_CAPTCHA));
			try {
				// UTF-8 form encoding keeps any non-ASCII text in the fields intact.
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				HttpResponse respone = client.execute(post);
				if (respone.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					JSONObject ret = new JSONObject(EntityUtils.toString(respone.getEntity()));
					String flag = ret.getString("flag");
					if (StringUtils.isEqual(flag, "0")) {
						orderNo = ret.getString("result");
					} else if (StringUtils.isEqual(flag, "1")) {
						msg = ret.getString("errorMsg");
					} else {
						msg = "请重试";
					}
				} else {
					msg = "请重试";
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Placed after the try, so shutdown runs both on success and after a caught exception.
			client.getConnectionManager().shutdown();
		}
	}
}
