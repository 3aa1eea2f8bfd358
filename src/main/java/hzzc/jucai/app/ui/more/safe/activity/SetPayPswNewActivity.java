/*
 * Lets a user set a trade password by typing it twice, checks the pair on the device, then posts
 * it AES-encoded together with the user id and token stored in the USER_INFO preferences. The
 * click handler built in initView runs the local checks and only then calls setPayPwd, whose HTTP
 * callback either records PAY_PSW_STATUS as "1" and moves on to LastNewActivity, sends the user to
 * LoginActivity for two error codes, or shows a toast. The Back key, the Home key and onBackClick
 * all open the same exit dialog, which on confirm writes CANCEL_DIALOG to the preferences and
 * closes the screen.
 */
package hzzc.jucai.app.ui.more.safe.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.activity.LastNewActivity;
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

public class SetPayPswNewActivity extends Activity {

	private EditText new_password;
	private EditText old_password;
	private Context context;
	private ImageButton login_close_button;

	/**
	 * Assigned in setPayPwd and read again by the success callback to write PAY_PSW_STATUS, so it
	 * is null until the first submit.
	 */
	SharedPreferences userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_pay_psw_new);
		context = this;
		this.initView();
		// Registers this screen with the App singleton's activity list.
		App.getInstance().addActivity(this);
		initView();

	}

	private void initView() {
		InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(getResources().getString(R.string.pay_psw), true);
		TextView top_txt = (TextView) findViewById(R.id.top_txt);
		top_txt.setText(Html.fromHtml("<font color=\"#000000\">为了您的资金安全，请设置您的交易密码。</font>"
				+ "<font color=\"#FF0000\">注：交易密码为6-16位数字与字母组合。</font>"));
		new_password = (EditText) findViewById(R.id.new_password);
		old_password = (EditText) findViewById(R.id.old_password);
		Button submit = (Button) findViewById(R.id.submit);
		// Checks run in order and only the first failing rule shows a toast. For example, "abc123"
		// with confirmation "abc124" passes the empty, format and confirm-empty checks, then fails
		// the equality check with the mismatch message.
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String newpassword = new_password.getText().toString();
				String oldpassword = old_password.getText().toString();

				if (StringUtils.isEmpty(newpassword)) {
					Toast.makeText(SetPayPswNewActivity.this, "请设置您的交易密码！", Toast.LENGTH_SHORT).show();
				} else if (!StringUtils.isValidPassword(newpassword)) {
					Toast.makeText(SetPayPswNewActivity.this, "密码为6-16位字母和数字的组合", Toast.LENGTH_SHORT).show();

				} else if (StringUtils.isEmpty(oldpassword)) {
					Toast.makeText(SetPayPswNewActivity.this, "请确认交易密码！", Toast.LENGTH_SHORT).show();
				} else if (!StringUtils.isEqual(newpassword, oldpassword)) {
					Toast.makeText(SetPayPswNewActivity.this, "两次输入密码不一致！", Toast.LENGTH_SHORT).show();
				} else if (StringUtils.isValidPassword(newpassword)) {
					// Reached only when both fields are equal and the new password passed
					// isValidPassword.
					setPayPwd(newpassword);
				} else {
					Toast.makeText(SetPayPswNewActivity.this, "密码为6-16位字母和数字的组合", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	public boolean dispatchKeyEvent(KeyEvent event) {

		// A Back or Home key-down opens the exit dialog. Back and Home are kept from the superclass,
		// whose back handling would close the screen under the dialog.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				logoutDialog();
			}
			return true;
		}

		return super.dispatchKeyEvent(event);

	}

	private void logoutDialog() {

		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own content when first shown and would overwrite a layout set earlier.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.jucai_exit_new_dialog);
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		TextView exit_background = (TextView) window.findViewById(R.id.exit_background);
		exit_background.setText(R.string.new_no_paypassword);

		TextView exit_route = (TextView) window.findViewById(R.id.exit_route);
		exit_route.setText(R.string.new_safe_hint);

		TextView ok = (TextView) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences preferences = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
				// Uses the same USER_INFO file that setPayPwd reads. The screen finishes without
				// calling setResult.
				preferences.edit().putBoolean("CANCEL_DIALOG", true).apply();
				dlg.dismiss();
				finish();
			}
		});

		TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel only closes the dialog and leaves the password form open.
				dlg.cancel();
			}
		});

	}

	private void setPayPwd(String pwssword) {
		// Missing USER_ID or TOKEN values fall back to "" and are still sent.
		userInfo = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
		PathMap map = new PathMap();

		String userId = userInfo.getString("USER_ID", "");
		String token = userInfo.getString("TOKEN", "");
		map.put("userId", userId);
		map.put("token", token);
		// The plain password never goes into the request, only its CryptosAES.encode form.
		map.put("payPassword", CryptosAES.encode(pwssword));

		HttpKit.create().startHttpPostWithProgress(this, ServerUrl.SET_PAYPSW, map, new HttpResp() {
			@Override
			public void success(PathMap result) {
				String flag = result.getString("flag");
				if (StringUtils.isEqual(flag, "0")) {
					Toast.makeText(SetPayPswNewActivity.this, "设置交易密码成功", Toast.LENGTH_SHORT).show();
					userInfo.edit().putString("PAY_PSW_STATUS", "1").apply();
					// Result code 2 tells a caller that started this screen for a result that the
					// password was set.
					setResult(2);
					startActivity(new Intent(context, LastNewActivity.class));
					finish();
				} else if (StringUtils.isEqual(flag, "1")) {
					String errMsg = result.getString("errorMsg");
					String errCode = result.getString("errorCode");
					if (!StringUtils.isEmpty(errCode)) {
						// Either of these two codes clears the stored user info and opens
						// LoginActivity, passing the code as the "intentCode" extra.
						if (StringUtils.isEqual(errCode, "20014") || StringUtils.isEqual(errCode, "20015")) {
							UserInfo.clearUserInfo(context);
							Intent intent = new Intent(context, LoginActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("intentCode", errCode);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						} else {
							Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			public void fail(HttpError result) {
				// Network or HTTP failures only show a toast, so the form stays filled and can be
				// submitted again.
				Toast.makeText(SetPayPswNewActivity.this, "设置交易密码失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Gives the same exit dialog as the Back key.
	 */
	public void onBackClick(View view) {
		logoutDialog();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

}
