/*
 * Confirms a cash withdrawal: it takes the bank record, amount and display data from the launching
 * Intent, asks for the trade password and posts the request to ServerUrl.WITHDRAW_DEPOSIT. The
 * password is encrypted with CryptosAES before it is sent. On flag "0" it forwards the bank name,
 * card number and amounts to MentionFinish and closes. Error codes 20014 and 20015 clear the
 * stored user and open LoginActivity, and other errors show the server's message. Cancel closes
 * the screen, and the forgot-password link opens ResetPayPswActivity.
 */
package hzzc.jucai.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.bean.UserInfo;
import hzzc.jucai.app.ui.more.safe.activity.ResetPayPswActivity;
import hzzc.jucai.app.utils.CryptosAES;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;

public class ConfirmMentionActivity extends Activity implements
		View.OnClickListener {
	
	private Context mContext;
	
	/**
	 * 交易密码
	 */
	private EditText payPsw;
	/**
	 * Sent to the server as "bankCardId".
	 */
	private String bankRecordId;
	/**
	 * 提现金额
	 */
	private String withdraw_money;
	/**
	 * bankName and bankNo are not sent to the server; they are only passed on to MentionFinish.
	 */
	private String bankName;
	private String bankNo;
	
	/**
	 * Passed unchanged to MentionFinish and not included in the request.
	 */
	private String mentionMoney;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_mentions);
		mContext = this;
		// getBundle must run first because initView shows withdraw_money in the amount label.
		getBundle();
		initView();
	}
	
	private void initView() {
		payPsw = (EditText) findViewById(R.id.pay_password);
		TextView forgetPsw = (TextView) findViewById(R.id.tv_forge_password);
		TextView confirm = (TextView) findViewById(R.id.tv_ok);
		ImageView img_back = (ImageView) findViewById(R.id.tv_cancel);
		TextView money_number = (TextView) findViewById(R.id.money_number);
		money_number.setText("¥" + withdraw_money);
		img_back.setOnClickListener(this);
		confirm.setOnClickListener(this);
		forgetPsw.setOnClickListener(this);
	}

	/**
	 * Requires the launching Intent to carry extras, because getExtras returns null when there are
	 * none; a missing key leaves its field null.
	 */
	private void getBundle() {
		Bundle bundle = this.getIntent().getExtras();
		bankRecordId = bundle.getString("bankRecordId");
		withdraw_money = bundle.getString("withdraw_money");
		bankName = bundle.getString("bankName");
		bankNo = bundle.getString("bankNo");
		mentionMoney = bundle.getString("mentionMoney");
	}
	
	
	/**
	 * 提现申请
	 */
	public void withdrawApplication() {
		PathMap map = new PathMap();
		SharedPreferences sp = this.getSharedPreferences("USER_INFO",
				Context.MODE_PRIVATE);
		String userId = sp.getString("USER_ID", "");
		String token = sp.getString("TOKEN", "");
		map.put("userId", userId);
		map.put("token", token);
		// The typed password is sent only in encrypted form; the amount goes as the raw string
		// taken from the Intent.
		map.put("payPassword", CryptosAES.encode(payPsw.getText().toString()));
		map.put("money", withdraw_money);
		map.put("bankCardId", bankRecordId);
		HttpKit.create().startHttpPostWithProgress(mContext, ServerUrl.WITHDRAW_DEPOSIT, map,
				new HttpResp() {
					@Override
					public void success(PathMap result) {
						String flag = result.getString("flag");
						// Closing after starting MentionFinish means Back does not return to the
						// password prompt.
						if (StringUtils.isEqual(flag, "0")) {
							Intent intent = new Intent(mContext,MentionFinish.class);
							Bundle bundle = new Bundle();
							bundle.putString("bankName",bankName);
							bundle.putString("bankNo",bankNo);
							bundle.putString("withdraw_money",withdraw_money);
							bundle.putString("mentionMoney",mentionMoney);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						} else if (StringUtils.isEqual(flag, "1")) {
							String errMsg = result.getString("errorMsg");
							String errCode = result.getString("errorCode");
							// A flag "1" reply with an empty errorCode shows nothing.
							if (!StringUtils.isEmpty(errCode)) {
								if (StringUtils.isEqual(errCode, "20014")
										|| StringUtils.isEqual(errCode, "20015")) {
									UserInfo.clearUserInfo(mContext);
									Intent intent = new Intent(mContext,
											LoginActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("intentCode", errCode);
									intent.putExtras(bundle);
									startActivity(intent);
									finish();
								} else {
									Toast.makeText(mContext, errMsg,
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
					@Override
					public void fail(HttpError error) {
						
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.tv_forge_password:
			// This screen closes once the reset screen opens, so the withdrawal has to be started
			// again afterwards.
			startActivity(new Intent(mContext,ResetPayPswActivity.class));
			finish();
			break;
		case R.id.tv_ok:
			// Sends the request only when a password has been typed; otherwise a toast asks for
			// one.
			if (!StringUtils.isEmpty(payPsw.getText().toString())) {
				withdrawApplication();
			} else {
				Toast.makeText(mContext, "请输入交易密码", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
