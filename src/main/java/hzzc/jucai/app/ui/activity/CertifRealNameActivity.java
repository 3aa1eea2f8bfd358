/*
 * Collects a real name and an ID card number, checks them on the device, and posts them with the
 * stored user id and token to the BINDING_CARDID endpoint. The submit listener built in initView
 * validates before calling certifyRealName. The gender read from the card reaches that call
 * through the isMaile field, so the field must be set first. A flag of "0" marks USER_INFO as
 * verified and closes the screen. With flag "1", either of two error codes clears stored user info
 * and opens login.
 */
package hzzc.jucai.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.bean.UserInfo;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.IdcardUtils;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;

/**
 * 功能 : 实名认证
 */

public class CertifRealNameActivity extends Activity {

	private EditText user_name;
	private EditText user_number;
	/**
	 * Set from the ID card just before each submission and defaulting to true, so sex is sent as
	 * "M" unless a valid card reports otherwise.
	 */
	private boolean isMaile = true;
	private Context mContext;
	/**
	 * Assigned in certifyRealName and read again in the response callback, which writes the
	 * verification result back into the same USER_INFO file.
	 */
	private SharedPreferences userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certify_realname);
		mContext = this;

		initView();
	}

	private void initView() {

		InitVCommView.create(
				getWindow().getDecorView().findViewById(android.R.id.content))
				.initView(getResources().getString(R.string.certif_realname),
						true);

		TextView top_txt=(TextView) findViewById(R.id.top_txt);
		top_txt.setText(Html.fromHtml("\"<font color=\\\"#000000\\\">为了给您提供更好的产品服务，请输入真实信息，示例平台会保护您的账号不受非法利用</font>\""));

		user_name = (EditText) findViewById(R.id.user_name);
		user_number = (EditText) findViewById(R.id.user_number);

		Button submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String realname = user_name.getText().toString();
				String cardID = user_number.getText().toString();

				// Checks run name, then number presence, then card format, so only the first
				// failing rule shows a toast; for example, with both fields blank only the name
				// prompt appears.
				if (!StringUtils.isEmpty(realname)) {

					if (!StringUtils.isEmpty(cardID)) {
						if (IdcardUtils.validateCard(cardID)) {

							String gender = IdcardUtils.getGenderByIdCard(cardID);
							// Any gender value other than "M" is treated as female and sent as
							// "F".
							isMaile = gender.equals("M");

							certifyRealName(realname, cardID);
						} else {
							CustomToast
									.showToast(mContext, "请输入正确的身份证号码", Toast.LENGTH_SHORT);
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
	 * 实名认证
	 * 
	 * @param realName
	 *            真实姓名
	 * @param cardID
	 *            身份证号
	 */
	private void certifyRealName(String realName, String cardID) {
		userInfo = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
		// A missing id or token is read as an empty string, and the request is still sent.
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

		HttpKit.create().startHttpPostWithProgress(this,
				ServerUrl.BINDING_CARDID, map, new HttpResp() {
					@Override
					public void success(PathMap result) {
						String flag = result.getString("flag");
						if(StringUtils.isEqual(flag, "0")){
							CustomToast.showToast(mContext, "实名认证成功",Toast.LENGTH_SHORT);

							// Two separate edits, each applied asynchronously; status "1" together
							// with the stored name records the verification locally before the
							// screen closes.
							userInfo.edit().putString("REAL_NAME_STATUS", "1").apply();
							userInfo.edit().putString("REAL_NAME",realName).apply();
							finish();
						}else if (StringUtils.isEqual(flag, "1")) {
							// With flag "1" but an empty errorCode, nothing is shown; any code
							// other than the two below shows the server's errorMsg.
							String errMsg = result.getString("errorMsg");
							String errCode = result.getString("errorCode");

							// 特定错误码时跳转到登录界面
							if (!StringUtils.isEmpty(errCode)) {
								if (StringUtils.isEqual(errCode, "20014")|| StringUtils.isEqual(errCode, "20015")) {

									// Stored user info is cleared before login opens, and the
									// error code is passed along as the intentCode extra.
									UserInfo.clearUserInfo(mContext);
									Intent intent = new Intent(mContext,LoginActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("intentCode", errCode);
									intent.putExtras(bundle);
									startActivity(intent);
									finish();
								}else {
									CustomToast.showToast(mContext, errMsg,Toast.LENGTH_SHORT);
								}
							}
						}
					}

					@Override
					public void fail(HttpError httpError) {
					}
				});
	}
	public void onBackClick(View view){
		// Sets RESULT_CANCELED before the normal back handling, so a caller that started this
		// screen for a result sees it as cancelled.
		this.setResult(RESULT_CANCELED);
		this.onBackPressed();
	}
}
