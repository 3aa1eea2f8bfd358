/*
 * First step of login-password reset: decides which mobile number to use and asks the server to
 * send it a verification code. initData takes the stored number when MOBILE_BINDING_STATUS is "1",
 * and otherwise whatever is typed in the number field. A click on next_step_btn creates the intent
 * for ResetPswSecondActivity, sets msgType to 0 and calls getSMSVerificationCode. That method
 * calls initData again, then validates the number, and getVerifyCode posts it. On flag "0", the
 * success callback adds the number to that intent, starts it and closes this screen. The intent,
 * msgType and mobile fields are the state shared between the click and the callback.
 */
package hzzc.jucai.app.ui.more.safe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.activity.LoginActivity;
import hzzc.jucai.app.ui.bean.UserInfo;
import hzzc.jucai.app.utils.App;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.TimeCountUtil;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;

/**
 * 重置密码页面
 */
public class ResetPswActivity extends Activity implements View.OnClickListener {
	private static final int TIMER = 1000;

	private Context context;
	private EditText bindingMobile_et, psws_et, verifyCode_et, psw_et;
	private Button getVerifyCode_btn, resetPsw_btn;
	/**
	 * mobile is the number sent to the server and is assigned only in initData.
	 */
	private String mobile /* 注册号码 */, verifyCode, psw, psws;
	TimeCountUtil timeCountUtil;
	private int timer = 80;
	/**
	 * Replaced on every click in onClick; the success callback of getVerifyCode adds the extra to
	 * the intent stored in this field and starts it.
	 */
	private Intent intent = new Intent();
	private TextView voiceVerificationCode;
	private int msgType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		context = this;
		initView();
		initData();
		App.getInstance().addActivity(this);
	}

	private void initView() {
		View root = this.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		InitVCommView init = InitVCommView.create(root);
		init.initView(getResources().getString(R.string.reset_psw), true);
		LinearLayout mFive = (LinearLayout) findViewById(R.id.five);
		LinearLayout mSix = (LinearLayout) findViewById(R.id.six);
		// Rows five and six of the register layout are hidden; only the number field and the next
		// button are wired up here.
		mFive.setVisibility(View.GONE);
		mSix.setVisibility(View.GONE);
		bindingMobile_et = (EditText) findViewById(R.id.registerId);
		bindingMobile_et.addTextChangedListener(mobileListener);
		getVerifyCode_btn = (Button) findViewById(R.id.next_step_btn);
		getVerifyCode_btn.setOnClickListener(this);
	}

	private void initData() {
		SharedPreferences sp = getSharedPreferences("USER_INFO",
				Context.MODE_PRIVATE);
		String mobileBindingStatus = sp.getString("MOBILE_BINDING_STATUS", "");
		String mobile = sp.getString("MOBILE", "");
		// Status "1" uses the stored number; an empty status or "0" uses the typed text; any other
		// value leaves this.mobile unchanged.
		if (!StringUtils.isEmpty(mobileBindingStatus)
				&& (StringUtils.isEqual(mobileBindingStatus, "1"))) {
			this.mobile = mobile;
			// The field shows StringUtils.showPhone's form of the number, but this.mobile keeps
			// the stored value, so the request uses the stored value.
			bindingMobile_et.setText(StringUtils.showPhone(mobile));
			bindingMobile_et.setFocusable(false);
		} else if (StringUtils.isEmpty(mobileBindingStatus)
				|| (StringUtils.isEqual(mobileBindingStatus, "0"))) {
			bindingMobile_et.setFocusable(true);
			// Read at call time; since each request calls initData again, the number typed most
			// recently is the one sent.
			this.mobile = bindingMobile_et.getText().toString();
		}
	}

	/**
	 * All three callbacks are empty; the typed number is picked up by initData instead.
	 */
	private TextWatcher mobileListener = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable cs) {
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

	Handler regVerifyCodeTimer = new Handler();
	/**
	 * Each run lowers timer by one. While timer is above 0, the run shows the seconds left,
	 * disables the button and schedules itself again after TIMER ms. At 0 it restores the "get
	 * again" label and makes the button clickable. Starting from 80, the first run shows 79.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			timer--;
			if (timer > 0) {
				getVerifyCode_btn.setText(timer + "S后重新发送");
				regVerifyCodeTimer.postDelayed(this, TIMER);
				getVerifyCode_btn.setClickable(false);
				getVerifyCode_btn.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.round_corner_btn));
				getVerifyCode_btn.setTextColor(getResources().getColor(
						R.color.jucai_white));
			} else {
				getVerifyCode_btn
						.setText(context.getResources().getString(
								R.string.again_get_verify_code));
				getVerifyCode_btn.setClickable(true);
				getVerifyCode_btn.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.recharge_btn_selector));
				getVerifyCode_btn.setTextColor(getResources().getColor(
						R.color.jucai_blue));
			}
		}
	};

	/**
	 * 获取验证码
	 */
	private void getVerifyCode(String mobile) {
		PathMap map = new PathMap();
		map.put("mobilePhone", mobile);
		map.put("msgType", msgType);
		HttpKit.create().startHttpPostWithProgress(context,
				ServerUrl.FORGET_PSW_VERIFYCODE, map, new HttpResp() {

					@Override
					public void success(PathMap result) {
						System.out.println(result.toString());
						String flag = result.getString("flag");
						if (StringUtils.isEqual(flag, "0")) {
							String retMsg = result.getString("result");
							CustomToast.showToast(context, retMsg,
									Toast.LENGTH_SHORT);
							// The countdown starts on the button even though the screen closes
							// right after.
							timeCountUtil = new TimeCountUtil(
									ResetPswActivity.this, 60 * TIMER, TIMER,
									getVerifyCode_btn);
							timeCountUtil.start();
							// On success this opens the ResetPswSecondActivity intent built in
							// onClick, carrying the number the code was sent to, and then closes
							// this screen.
							intent.putExtra("bindingMobile_et", mobile);
							startActivity(intent);
							finish();
						} else if (StringUtils.isEqual(flag, "1")) {
							String errMsg = result.getString("errorMsg");
							String errCode = result.getString("errorCode");
							if (!StringUtils.isEmpty(errCode)) {
								// For either of these two codes, the stored user info is cleared
								// and LoginActivity opens with the code under "intentCode"; other
								// codes show errorMsg, and an empty code shows nothing.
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

					// A transport failure shows no message, and the screen stays open.
					@Override
					public void fail(HttpError result) {
					}
				});
	}

	public void onBackClick(View view) {
		finish();
	}

	private void getSMSVerificationCode() {
		// Re-reads the number first so that text typed after onCreate is validated and sent.
		initData();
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
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_step_btn:
			// The intent must exist before the request, because the success callback reads this
			// field.
			intent = new Intent(this, ResetPswSecondActivity.class);
			// SMS is the only type this screen requests.
			msgType=0;
			getSMSVerificationCode();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
