/*
 * Collects a new payment password twice and sends it, AES-encoded, to the payment-password reset
 * endpoint. The mobile number and verification code come from the intent extras "str_registerId"
 * and "str_verifyCode", which ResetPayPswSecondActivity fills after the server accepts the code.
 * The stored user id, token and device id are sent with them. The reset button leads from
 * resetFinish, which validates the fields, to resetPsw, which posts the request and handles the
 * flag in the response.
 */
package hzzc.jucai.app.ui.more.safe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.activity.LoginActivity;
import hzzc.jucai.app.ui.bean.UserInfo;
import hzzc.jucai.app.utils.CryptosAES;
import hzzc.jucai.app.utils.DeviceInfo;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;

/**
 * 重置密码页面
 */

public class ResetPayPswFinishActivity extends Activity implements
		View.OnClickListener {
	private Context context;
	private EditText psw_et, psws_et;
	private String psw, psws, mobile, verifyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_reset_psw_finish);
		initView();
	}

	private void initView() {
		psw_et = (EditText) findViewById(R.id.psw);
		psws_et = (EditText) findViewById(R.id.psws);
		Button resetPsw_btn = (Button) findViewById(R.id.resetPsw);
		resetPsw_btn.setOnClickListener(this);
		psws_et.addTextChangedListener(pswsListener);
		Intent intent = getIntent();
		// These keys must match the ones ResetPayPswSecondActivity puts in its bundle; if a key is
		// missing, mobile or verifyCode stays null and is posted as such.
		mobile = intent.getStringExtra("str_registerId");
		verifyCode = intent.getStringExtra("str_verifyCode");
		View root = this.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		InitVCommView init = InitVCommView.create(root);
		init.initView(getResources().getString(
				R.string.recover_payment_password), true);
	}

	/**
	 * This watcher is attached only to the confirmation field. Each edit there copies both fields
	 * into psw and psws, so they hold the text as of the last confirmation edit; resetFinish reads
	 * them again.
	 */
	private TextWatcher pswsListener = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable cs) {
			psw = psw_et.getText().toString();
			psws = psws_et.getText().toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resetPsw:
			resetFinish();
			break;
		default:
			break;
		}
	}

	private void resetFinish() {
		// Both fields are read again here, so validation never depends on the watcher having
		// fired.
		psw = psw_et.getText().toString();
		psws = psws_et.getText().toString();
		// If either field is empty, the method returns silently with no toast.
		if (!StringUtils.isEmpty(psw) && !StringUtils.isEmpty(psws)) {
			// Only the confirmation's length is bounded, to 6..16: lengths 5 and 17 fail, while 6
			// and 16 pass on to the equality check.
			if (psws.length() > 5 && psws.length() < 17 && psws.length() > 5
					&& psws.length() < 17) {
				if (StringUtils.isEqual(psw, psws)) {
					// The format check runs only after the length and equality checks pass, so
					// each toast reports the first rule that failed.
					if (StringUtils.isValidPassword(psw)) {
						resetPsw(mobile, verifyCode, psw);
					} else {
						Toast.makeText(context, "密码为6-16位字母和数字的组合",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "两次密码不相同,请确认后重试",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(context, "密码密码格式错误,请确认后重试(密码为6-16位字母和数字组合）",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void resetPsw(String mobile, String verifyCode, String psw) {
		PathMap map = new PathMap();
		// If the USER_INFO preferences lack USER_ID or TOKEN, empty strings are sent.
		SharedPreferences sp = getSharedPreferences("USER_INFO",
				Context.MODE_PRIVATE);
		String userId = sp.getString("USER_ID", "");
		String token = sp.getString("TOKEN", "");
		map.put("userId", userId);
		map.put("token", token);
		map.put("mobilePhone", mobile);
		map.put("validateCode", verifyCode);
		map.put("payPassword", CryptosAES.encode(psw));
		map.put("deviceId", DeviceInfo.create(context).getDeviceId());
		HttpKit.create().startHttpPostWithProgress(context,
				ServerUrl.RESET_PAYPSW, map, new HttpResp() {

					@Override
					public void success(PathMap result) {
						String flag = result.getString("flag");
						// Flag "0" shows the server's result text and closes this screen; flag "1"
						// goes to error handling; any other flag does nothing.
						if (StringUtils.isEqual(flag, "0")) {
							String retMsg = result.getString("result");
							Toast.makeText(context, retMsg, Toast.LENGTH_SHORT)
									.show();
							finish();
						} else if (StringUtils.isEqual(flag, "1")) {
							String errMsg = result.getString("errorMsg");
							String errCode = result.getString("errorCode");
							// With an empty errorCode, a flag "1" response shows nothing.
							if (!StringUtils.isEmpty(errCode)) {
								if (StringUtils.isEqual(errCode, "20014")
										|| StringUtils.isEqual(errCode, "20015")) {
									// For either of these two codes, the stored user info is
									// cleared and LoginActivity opens with the code under
									// "intentCode"; finishing removes this screen from the back
									// stack.
									UserInfo.clearUserInfo(context);
									Intent intent = new Intent(context,
											LoginActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("intentCode", errCode);
									intent.putExtras(bundle);
									startActivity(intent);
									finish();
								} else {
									Toast.makeText(context, errMsg,
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}

					// A transport failure leaves the screen unchanged and shows no message.
					@Override
					public void fail(HttpError result) {
					}
				});
	}

	public void onBackClick(View view) {
		finish();
	}
}
