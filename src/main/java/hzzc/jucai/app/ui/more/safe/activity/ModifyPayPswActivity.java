/*
 * Lets a logged-in user change the payment password by entering the current password, a new one
 * and a confirmation. Views are bound and a text watcher is attached in onResume, so this setup
 * reruns each time the screen comes back. The submit button is enabled, and given its click
 * listener, only when all three fields hold at least 6 characters. On submit, it checks that each
 * entry is 6 to 16 characters, that the new password differs from the current one and matches the
 * confirmation. The two passwords are then posted AES-encoded, with the stored user id and token,
 * and the reply's flag decides between closing, showing an error, or sending the user to login.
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
import android.widget.TextView;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.activity.LoginActivity;
import hzzc.jucai.app.ui.bean.UserInfo;
import hzzc.jucai.app.utils.App;
import hzzc.jucai.app.utils.CryptosAES;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;

/**
 * description ：修改交易密码
 */
public class ModifyPayPswActivity extends Activity implements View.OnClickListener {
	private Context context;
	/**
	 * psw holds the current password, psws the new one and _psws its confirmation, matching the
	 * parameters of the two-argument modifyPayPsw.
	 */
	private String psw, psws;
	private String _psws;
	private EditText psw_et, psws_et, _psws_et;
	private Button submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_psw);
		this.context = this;
		App.getInstance().addActivity(this);
	}

	/**
	 * Called from onResume, so the title setup, view lookups and the forget-password link are
	 * redone on every resume.
	 */
	private void initView() {
		InitVCommView.create(this.getWindow().getDecorView().findViewById(android.R.id.content))
				.initView(getResources().getString(R.string.modify_payment_password),
						true);
		this.psw_et = (EditText) this.findViewById(R.id.psw);
		this.psws_et = (EditText) this.findViewById(R.id.psws);
		this._psws_et = (EditText) this.findViewById(R.id.psws_);
		TextView forget_paypwd = (TextView) this.findViewById(R.id.forget_pay_password);
		forget_paypwd.setVisibility(View.VISIBLE);
		this.submit = (Button) this.findViewById(R.id.complete_reset);
		forget_paypwd.setOnClickListener(this);
	}

	private void initData() {

		// The watcher sits only on the confirmation field, so the enable check runs only when that
		// field changes; editing the other two fields afterwards does not re-evaluate it.
		this._psws_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				psw = ModifyPayPswActivity.this.psw_et.getText().toString();
				psws = ModifyPayPswActivity.this.psws_et.getText().toString();
				_psws = ModifyPayPswActivity.this._psws_et.getText().toString();

				// For example, "12345" in any field keeps submit disabled; submit gets its click
				// listener only here, so it cannot be clicked before this first passes.
				if (psw.length() >= 6 && psws.length() >= 6 && _psws.length() >= 6) {

					submit.setEnabled(true);
					submit.setOnClickListener(ModifyPayPswActivity.this);
				} else {
					submit.setEnabled(false);
				}
			}

		});
	}

	private void modifyPayPsw() {
		this.initData();
		psw = this.psw_et.getText().toString();
		psws = this.psws_et.getText().toString();
		_psws = this._psws_et.getText().toString();
		// All three fields must be non-empty to reach the length checks; otherwise one of the
		// empty-field messages below is shown.
		if (!StringUtils.isEmpty(psw) && !StringUtils.isEmpty(psws) && !StringUtils.isEmpty(_psws)) {
			// 密码长度判断
			if (psw.length() < 17 && psw.length() > 5 && psws.length() < 17 && psws.length() > 5 && _psws.length() < 17
					&& _psws.length() > 5) {
				// The request is sent only when the new password differs from the current one and
				// equals the confirmation.
				if (!StringUtils.isEqual(psws, psw)) {
					if (StringUtils.isEqual(psws, _psws)) {
						this.modifyPayPsw(psw, psws);
					} else {
						Toast.makeText(context, "两次新密码不相同,请确认后重试", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(context, "新密码不能与当前密码相同,请确认后重试", Toast.LENGTH_SHORT).show();
				}
			} else {
				// The message follows the first field out of range. For example, current "abc123"
				// (6) with a 17-character new password fails the new-password check and shows the
				// second message.
				if (psw.length() < 17 && psw.length() > 5) {
					if (psws.length() < 17 && psws.length() > 5) {
						if (_psws.length() >= 17 || _psws.length() <= 5) {
							Toast.makeText(context, "密码密码格式错误,请确认后重试(密码为6-16位字母和数字组合）", Toast.LENGTH_SHORT)
									.show();
						}

					} else {
						Toast.makeText(context, "密码密码格式错误,请确认后重试(密码为6-16位字母和数字组合）", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "密码格式错误,请确认后重试(密码为6-16位字母和数字组合）", Toast.LENGTH_SHORT).show();
				}

			}

		} else {
			// When exactly one field is filled, a generic empty-parameter message is shown;
			// otherwise the first empty field, checked in order, picks the message.
			if (!StringUtils.isEmpty(psw) && StringUtils.isEmpty(psws) && StringUtils.isEmpty(_psws)) {
				Toast.makeText(context, "参数不能为空,请检查后重试", Toast.LENGTH_SHORT).show();
			} else if (!StringUtils.isEmpty(psws) && StringUtils.isEmpty(psw) && StringUtils.isEmpty(_psws)) {
				Toast.makeText(context, "参数不能为空,请检查后重试", Toast.LENGTH_SHORT).show();
			} else if (!StringUtils.isEmpty(_psws) && StringUtils.isEmpty(psws) && StringUtils.isEmpty(psw)) {
				Toast.makeText(context, "参数不能为空,请检查后重试", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(psw)) {
				Toast.makeText(context, "密码格式错误,请确认后重试(密码为6-16位字母和数字组合）", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(psws)) {
				Toast.makeText(context, "请输入确认密码", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(psw)) {
				Toast.makeText(context, "请再次输入确认密码", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "参数不能为空,请检查后重试", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * 
	 * @param psw
	 *            原支付密码
	 * @param psws
	 *            新的支付密码
	 */
	private void modifyPayPsw(String psw, String psws) {
		// Reads the same "USER_INFO" preferences as the settings screen; a missing id or token
		// becomes an empty string and is sent as is.
		SharedPreferences userInfo = getSharedPreferences("USER_INFO", MODE_PRIVATE);

		// 取得相应的值，如果没有该值，说明还未登陆过，用默认值覆盖

		String userId = userInfo.getString("USER_ID", "");

		String token = userInfo.getString("TOKEN", "");
		PathMap map = new PathMap();
		map.put("userId", userId);

		map.put("token", token);

		// Both passwords go through CryptosAES.encode, so neither is sent as typed.
		map.put("payPassword", CryptosAES.encode(psw));

		map.put("newPayPassword", CryptosAES.encode(psws));
		HttpKit.create().startHttpPostWithProgress(context, ServerUrl.MODIFY_PAYPSW, map, new HttpResp() {

			@Override
			public void success(PathMap result) {
				String flag = result.getString("flag");
				// Flag "0" shows the returned text and closes. Flag "1" with code 20014 or 20015
				// clears the user and opens login, passing the code as "intentCode". Any other
				// non-empty code shows errorMsg, while an empty code or any other flag does
				// nothing.
				if (StringUtils.isEqual(flag, "0")) {
					String retMsg = result.getString("result");
					Toast.makeText(context, retMsg, Toast.LENGTH_SHORT).show();
					ModifyPayPswActivity.this.finish();
				} else if (StringUtils.isEqual(flag, "1")) {
					String errMsg = result.getString("errorMsg");
					String errCode = result.getString("errorCode");
					if (!StringUtils.isEmpty(errCode)) {
						if (StringUtils.isEqual(errCode, "20014") || StringUtils.isEqual(errCode, "20015")) {
							UserInfo.clearUserInfo(context);
							Intent intent = new Intent(context, LoginActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("intentCode", errCode);
							intent.putExtras(bundle);
							startActivity(intent);
							ModifyPayPswActivity.this.finish();
						} else {
							Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
						}
					}
				}

			}

			@Override
			public void fail(HttpError result) {
				// A failed request shows a generic retry message and leaves the screen open with
				// its fields intact.
				Toast.makeText(context, "修改交易密码失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});

	}

	public void onBackClick(View view) {
		// RESULT_CANCELED is set before going back, so the caller sees a cancellation rather than
		// an unset result.
		this.setResult(Activity.RESULT_CANCELED);
		this.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complete_reset:
			this.modifyPayPsw();
			break;

		// The reset screen replaces this one instead of stacking on top of it.
		case R.id.forget_pay_password:
			startActivity(new Intent(context, ResetPayPswActivity.class));
			this.finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.initView();
		this.initData();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
