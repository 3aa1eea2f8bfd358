/*
 * Confirmation screen for an investment: it shows the product name and amount passed in by the
 * starting intent, takes a payment password and posts a purchase request. onCreate reads the
 * extras before building the views, so the labels get the passed values. A confirm click with a
 * non-empty password calls buyNow. buyNow sends the stored user id and token with the encrypted
 * password, then acts on the response's flag and errorCode fields.
 */
package hzzc.jucai.app.ui.investment.activity;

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
import hzzc.jucai.app.ui.activity.LoginActivity;
import hzzc.jucai.app.ui.bean.UserInfo;
import hzzc.jucai.app.ui.more.safe.activity.ResetPayPswActivity;
import hzzc.jucai.app.utils.CryptosAES;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;

/**
 * 确定投资页
 */
public class ConfirmInvest extends Activity implements View.OnClickListener {

	private String strProductName;
	private String strInvestMoney;
	private String borrowNid;
	private String bonusId;
	private EditText payPsw;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_mentions);
		// Kept so the anonymous HTTP callback can build toasts and intents against this activity.
		mContext = this;
		// 获取传递的参数
		getBundle();
		// 初始化页面
		initView();
	}

	/**
	 * Needs the starting intent to carry an extras bundle; any of the four keys that is absent
	 * leaves its field null, and that null is later sent in the request.
	 */
	private void getBundle() {
		Bundle bundle = this.getIntent().getExtras();
		strProductName = bundle.getString("strProductName");
		strInvestMoney = bundle.getString("strInvestMoney");
		borrowNid = bundle.getString("borrowNid");
		bonusId = bundle.getString("bonusId");
	}

	private void initView() {
		TextView money_out = (TextView) this.findViewById(R.id.money_out);
		TextView money_number = (TextView) this.findViewById(R.id.money_number);
		money_out.setText(strProductName);
		// The amount is shown after the currency string, e.g. that string followed by "1000".
		money_number.setText(getResources().getString(R.string.yuan)
				+ strInvestMoney);
		// 交易密码
		payPsw = (EditText) this.findViewById(R.id.pay_password);
		// 显示忘记密码
		TextView forgetPsw = (TextView) this.findViewById(R.id.tv_forge_password);

		
		TextView confirm = (TextView) this.findViewById(R.id.tv_ok);
		ImageView img_back = (ImageView) this.findViewById(R.id.tv_cancel);
		img_back.setOnClickListener(this);
		confirm.setOnClickListener(this);
		forgetPsw.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.tv_forge_password:// 设置忘记密码
			startActivity(new Intent(mContext, ResetPayPswActivity.class));
			// Closes this screen after opening the reset page, so going back from there skips the
			// confirmation.
			finish();
			break;

		case R.id.tv_ok:
			// The text is read twice, once for the check and once for the request.
			if (!StringUtils.isEmpty(payPsw.getText().toString())) {
				buyNow(payPsw.getText().toString());
			} else {
				Toast.makeText(mContext, "请输入交易密码", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	private void buyNow(String shuru_password) {
		// 获取用户信息
		SharedPreferences userInfo = this.getSharedPreferences("USER_INFO",
				Context.MODE_PRIVATE);
		// Missing preferences fall back to empty strings, which are still sent as userId and
		// token.
		final String userId = userInfo.getString("USER_ID", "");
		String token = userInfo.getString("TOKEN", "");
		PathMap map = new PathMap();
		map.put("borrowNid", borrowNid);
		map.put("bonusId", bonusId);
		map.put("investMoney", strInvestMoney);
		map.put("userId", userId);
		map.put("token", token);
		// Only the password is encrypted; every other field goes out as given.
		map.put("payPassword", CryptosAES.encode(shuru_password));

		HttpKit.create().startHttpPostWithProgress(this,
				ServerUrl.INVEST_BUY_IMMEDIATELY, map, new HttpResp() {

					@Override
					public void success(PathMap result) {
						String flag = result.getString("flag");
						// Flag "0" means the purchase went through: the server's result text is
						// shown and the page closes.
						if (StringUtils.isEqual(flag, "0")) {
							String resultMsg = result.getString("result");
							CustomToast.showToast(mContext, resultMsg,
									Toast.LENGTH_SHORT);
							finish();
						} else if (StringUtils.isEqual(flag, "1")) {
							String errMsg = result.getString("errorMsg");
							String errCode = result.getString("errorCode");
							// With flag "1" but no errorCode, nothing is shown, and any flag other
							// than "0" or "1" is ignored as well.
							if (!StringUtils.isEmpty(errCode)) {
								// 清除用户信息并跳转到login页面重新登录
								if (StringUtils.isEqual(errCode, "20014")
										|| StringUtils.isEqual(errCode, "20015")) {
									// For these two codes the stored login is cleared and the code
									// is passed to LoginActivity as intentCode.
									UserInfo.clearUserInfo(mContext);
									Intent intent = new Intent(mContext,
											LoginActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("intentCode", errCode);
									intent.putExtras(bundle);
									startActivity(intent);
									// Closes this page so it is not left under the login screen.
									finish();
								} else {// 其他错误信息
									CustomToast.showToast(mContext, errMsg,
											Toast.LENGTH_SHORT);
								}
							}

						}
					}

					@Override
					public void fail(HttpError result) {

					}
				});
	}
}
