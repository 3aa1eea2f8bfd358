/*
 * Second step of payment-password recovery: verifies the code sent to the mobile number received
 * in the "bindingMobile_et" extra. A 60-second countdown on the resend button starts as soon as
 * the screen opens. The user can ask for a new code by SMS (msgType 0) or by voice (msgType 1).
 * onClick sets msgType before calling getSMSVerificationCode, because getVerifyCode reads that
 * field when it builds the request. The next button checks a 6-character code with the server; on
 * success it opens ResetPayPswFinishActivity with the mobile number and code and closes itself.
 */
package hzzc.jucai.app.ui.more.safe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.activity.LoginActivity;
import hzzc.jucai.app.ui.bean.UserInfo;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.TimeCountUtil;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;

/**
 * 重置支付密码页面
 */
public class ResetPayPswSecondActivity extends Activity implements
		View.OnClickListener {

	private static final int NUMBER_LENGTH = 11;
	/**
	 * Time unit in milliseconds: each countdown here is built as 60 * TIMER = 60000 total with
	 * TIMER = 1000 steps, attached to the resend button.
	 */
	private static final int TIMER = 1000;
	private Context context;
	private EditText verifyCode;
	private String mobile, mobileBindingStatus;
	private Button verifyCode_again;
	/**
	 * msgType is 0 for an SMS request and 1 for a voice request, set in onClick just before each
	 * request.
	 */
	private int timer = 80, msgType;
	/**
	 * Kept current by verifyListener; nextStep reads this field, not the EditText, so it stays
	 * null until the code field is first edited.
	 */
	String str_verifyCode;
	TimeCountUtil timeCountUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password_second);
		context = this;
		initView();
	}

	private void initView() {
		View root = this.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		InitVCommView init = InitVCommView.create(root);
		init.initView(getResources().getString(
				R.string.recover_payment_password), true);
		TextView voice_verification_code = (TextView) findViewById(R.id.voice_verification_code);
		verifyCode_again = (Button) findViewById(R.id.verifyCode_again);
		verifyCode = (EditText) findViewById(R.id.verifyCode);
		verifyCode.addTextChangedListener(verifyListener);
		verifyCode_again.setOnClickListener(this);
		Button net_btn = (Button) findViewById(R.id.net_btn);
		net_btn.setOnClickListener(this);

		Spannable wordtoSpan = new SpannableString(getResources().getString(
				R.string.voice_verification_code));
		// Colours from character index 11 to the end of the string; setSpan throws if the resource
		// string is shorter than 11 characters.
		wordtoSpan.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.jucai_blue)),
				11, wordtoSpan.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		voice_verification_code.setText(wordtoSpan);
		voice_verification_code.setOnClickListener(this);
		Intent in = getIntent();
		// This extra is the only source of mobile; nothing on this screen edits it, so every
		// request uses the number handed in.
		mobile = in.getStringExtra("bindingMobile_et");
		// The countdown starts on open without a request from this screen, so the resend button
		// starts out counting down.
		timeCountUtil = new TimeCountUtil(this, 60 * TIMER, TIMER,
				verifyCode_again);
		timeCountUtil.start();
	}

	private TextWatcher verifyListener = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable cs) {
			str_verifyCode = verifyCode.getText().toString();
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
		case R.id.verifyCode_again:
			msgType = 0;
			getSMSVerificationCode();
			break;
		case R.id.voice_verification_code:
			/**
			 * 语音验证码
			 */
			if (verifyCode_again.getText().equals("重新获取")) {
				msgType = 1;
				getSMSVerificationCode();
			} else {
				CustomToast.showToast(context, "验证码已经发送，请耐心等待！",
						Toast.LENGTH_SHORT);
			}
			break;
		case R.id.net_btn:
			nextStep();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取短信手机短信
	 */
	private void getVerifyCode(String mobile) {
		SharedPreferences sp = getSharedPreferences("USER_INFO",
				Context.MODE_PRIVATE);
		String userId = sp.getString("USER_ID", "");
		String token = sp.getString("TOKEN", "");
		PathMap map = new PathMap();
		map.put("userId", userId);
		map.put("token", token);
		map.put("mobilePhone", mobile);
		// Sent as an int, so the request carries whichever type the last click set.
		map.put("msgType", msgType);
		HttpKit.create().startHttpPostWithProgress(context,
				ServerUrl.FORGET_PAYPSW_VERIFYCODE, map, new HttpResp() {

					@Override
					public void success(PathMap result) {
						System.out.println(result.toString());
						String flag = result.getString("flag");
						if (StringUtils.isEqual(flag, "0")) {
							String retMsg = result.getString("result");
							Toast.makeText(context, retMsg, Toast.LENGTH_SHORT)
									.show();
							// A successful send starts a fresh countdown and replaces the field;
							// onDestroy cancels only the one stored last.
							timeCountUtil = new TimeCountUtil(
									ResetPayPswSecondActivity.this, 60 * TIMER,
									TIMER, verifyCode_again);
							timeCountUtil.start();
						} else if (StringUtils.isEqual(flag, "1")) {
							String errMsg = result.getString("errorMsg");
							String errCode = result.getString("errorCode");
							if (!StringUtils.isEmpty(errCode)) {
								if (StringUtils.isEqual(errCode, "20014")
										|| StringUtils.isEqual(errCode, "20015")) {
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

					@Override
					public void fail(HttpError result) {
					}
				});
	}

	private void getSMSVerificationCode() {
		// Three outcomes: a valid number sends the request, a non-empty invalid number shows an
		// error toast, and an empty number asks for input.
		if (!StringUtils.isEmpty(mobile)
				&& StringUtils.checkMobileNumber(mobile)) {
			getVerifyCode(mobile);
		} else if (!StringUtils.isEmpty(mobile)
				&& !StringUtils.checkMobileNumber(mobile)) {
			Toast.makeText(context, "手机号码错误,请检查后重试", Toast.LENGTH_SHORT)
					.show();
		} else if (StringUtils.isEmpty(mobile)) {
			Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
		}
	}

	private void nextStep() {
		if (!StringUtils.isEmpty(mobile)) {
			if (!StringUtils.isEmpty(str_verifyCode)) {
				// Exactly six characters are required: "12345" or "1234567" gets the format toast
				// and no request.
				if (str_verifyCode.length() == 6) {
					PathMap pathMap = new PathMap();
					pathMap.put("mobilePhone", mobile);
					pathMap.put("validateCode", str_verifyCode);
					// This check sends only the mobile number and code, without userId or token.
					HttpKit.create().startHttpPostWithProgress(this,
							ServerUrl.CHECK_PAY_VALICODE, pathMap,
							new HttpResp() {

								@Override
								public void success(PathMap result) {
									String flag = result.getString("flag");
									if (StringUtils.isEqual(flag, "0")) {
										Intent intent = new Intent(
												ResetPayPswSecondActivity.this,
												ResetPayPswFinishActivity.class);
										Bundle bundle = new Bundle();
										// These keys are the ones ResetPayPswFinishActivity reads
										// in initView.
										bundle.putString("str_registerId",
												mobile);
										bundle.putString("str_verifyCode",
												str_verifyCode);
										intent.putExtras(bundle);
										startActivity(intent);
										finish();
									} else if (StringUtils.isEqual(flag, "1")) {
										String errMsg = result
												.getString("errorMsg");
										// A failure with an empty errorMsg shows nothing.
										if (!StringUtils.isEmpty(errMsg)) {
											CustomToast.showToast(context,
													errMsg, Toast.LENGTH_SHORT);
										}
									}
								}

								@Override
								public void fail(HttpError result) {
								}
							});

				} else {
					CustomToast.showToast(context, "验证码格式错误,请确认后重试",
							Toast.LENGTH_SHORT);
				}
			} else {
				CustomToast.showToast(context, "请输入验证码", Toast.LENGTH_SHORT);
			}
		} else {
			CustomToast.showToast(context, "请输入手机号码", Toast.LENGTH_SHORT);
		}
	}

	public void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown currently stored in timeCountUtil.
		timeCountUtil.cancel();
	}
}
