/*
 * Runs the same real-name check as CertifRealNameActivity (name, then number, then card format,
 * with gender carried in isMaile) and posts to BINDING_CARDID. On success it stores the status,
 * opens BankBindingNewActivity with the real name and closes. Leaving goes through a confirmation
 * dialog, which the back and home keys in dispatchKeyEvent and the title back button all open. The
 * dialog's OK button stores CANCEL_DIALOG as true in USER_INFO and finishes, while its cancel
 * button only dismisses it. With flag "1", either of two error codes clears stored user info and
 * opens login.
 */
package hzzc.jucai.app.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.bank.activity.BankBindingNewActivity;
import hzzc.jucai.app.ui.bean.UserInfo;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.IdcardUtils;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;

public class CertifRealNameNewActivity extends Activity {

	private EditText user_name;
	private EditText user_number;
	/**
	 * Carries the gender read from the card to certifyRealName; it stays true until a valid card
	 * reports a gender other than "M".
	 */
	private boolean isMaile = true;
	private Context mContext;
	/**
	 * Package-private; set in certifyRealName and used by its callback to write the verification
	 * status and name.
	 */
	SharedPreferences userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.certify_realname_new);

		initView();
	}

	private void initView() {

		InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(
				getResources().getString(R.string.certif_realname), true);

		TextView top_txt = (TextView) findViewById(R.id.top_txt);
		top_txt.setText(Html
				.fromHtml("\"<font color=\\\"#000000\\\">为了给您提供更好的产品服务，请输入真实信息，示例平台会保护您的账号不受非法利用</font>\""));

		user_name = (EditText) findViewById(R.id.user_name);
		user_number = (EditText) findViewById(R.id.user_number);

		Button submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String realname = user_name.getText().toString();
				String cardID = user_number.getText().toString();

				// Only the first failing check shows a toast; for example, an empty name with a
				// malformed number only asks for the name.
				if (!StringUtils.isEmpty(realname)) {
					if (!StringUtils.isEmpty(cardID)) {
						// 验证身份证号码
						if (IdcardUtils.validateCard(cardID)) {
							// 获取性别
							String gender = IdcardUtils.getGenderByIdCard(cardID);
							// 记录性别
							isMaile = gender.equals("M");

							certifyRealName(realname, cardID);
						} else {
							CustomToast.showToast(mContext, "请输入正确的身份证号码", Toast.LENGTH_SHORT);
						}
					} else {
						CustomToast.showToast(mContext, "请输入身份证号码", Toast.LENGTH_SHORT);
					}
				} else {
					CustomToast.showToast(mContext, "请输入您的真实姓名", Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * Only ACTION_DOWN opens the dialog, so one press shows it once rather than twice. The key is
	 * kept from super, whose back handling would close the screen under the dialog.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {

				logoutDialog();
			}
			// Both the down and the up event of these keys are consumed, so neither reaches super.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private void logoutDialog() {

		// show() comes before the window is filled, because the custom layout set on the window
		// afterwards replaces the content AlertDialog builds when shown.
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,jucai_exit_new_dialog.xml文件中定义view内容
		window.setContentView(R.layout.jucai_exit_new_dialog);
		// Wrap-content sizing lets the custom layout set the dialog size instead of the default
		// dialog width.
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		((TextView) window.findViewById(R.id.exit_background)).setText(R.string.new_logout);
		((TextView) window.findViewById(R.id.exit_route)).setText(R.string.new_logout_hint);
		TextView ok = (TextView) window.findViewById(R.id.btn_ok);

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences preferences = getSharedPreferences("USER_INFO", MODE_PRIVATE);
				// Records the choice to leave in the shared USER_INFO preferences, then closes
				// this screen.
				preferences.edit().putBoolean("CANCEL_DIALOG", true).apply();
				finish();
			}
		});
		TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);

		// 为取消按钮添加事件
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only closes the dialog; the screen stays open and nothing is stored.
				dlg.cancel();
			}
		});
	}

	private void certifyRealName(String realName, String cardID) {
		userInfo = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
		// Empty strings are sent for a missing id or token; the request still goes out.
		String userId = userInfo.getString("USER_ID", "");
		String token = userInfo.getString("TOKEN", "");
		PathMap map = new PathMap();
		map.put("userId", userId);
		map.put("token", token);
		map.put("cardId", cardID);
		map.put("realName", realName);
		if (isMaile) {
			// 性别为男
			map.put("sex", "M");
		} else {
			// 性别为女
			map.put("sex", "F");
		}

		HttpKit.create().startHttpPostWithProgress(this, ServerUrl.BINDING_CARDID, map, new HttpResp() {
			@Override
			public void success(PathMap result) {
				String flag = result.getString("flag");
				if (StringUtils.isEqual(flag, "0")) {
					// Status and name are written first, then the bank binding screen opens with
					// the name in the realname extra and this screen closes.
					userInfo.edit().putString("REAL_NAME_STATUS", "1").apply();
					userInfo.edit().putString("REAL_NAME", realName).apply();
					CustomToast.showToast(mContext, "实名认证成功", Toast.LENGTH_SHORT);
					Intent intent = new Intent(CertifRealNameNewActivity.this, BankBindingNewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("realname", realName);
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
					finish();
				} else if (StringUtils.isEqual(flag, "1")) {
					// With an empty errorCode nothing is shown; codes other than the two below
					// show the server's errorMsg.
					String errMsg = result.getString("errorMsg");
					String errCode = result.getString("errorCode");

					// 特定错误码时跳转到登录界面
					if (!StringUtils.isEmpty(errCode)) {
						if (StringUtils.isEqual(errCode, "20014") || StringUtils.isEqual(errCode, "20015")) {

							// Clears stored user info, passes the code to the login screen as the
							// intentCode extra, and closes this screen.
							UserInfo.clearUserInfo(mContext);
							Intent intent = new Intent(mContext, LoginActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("intentCode", errCode);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						} else {
							CustomToast.showToast(mContext, errMsg, Toast.LENGTH_SHORT);
						}
					}
				}
			}

			@Override
			public void fail(HttpError httpError) {
			}
		});
	}

	public void onBackClick(View view) {
		// The title back button asks for confirmation, as the back key does, instead of leaving
		// directly.
		logoutDialog();
	}
}
