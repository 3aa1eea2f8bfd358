/*
 * Signs a user in to the app's account service and stores the returned session and profile in the
 * "USER_INFO" preferences. There are three routes: the phone-and-password form calls login, relate
 * mode (relateCode present) calls loginAndRelateMob to also link a third-party account, and the
 * QQ/Wechat/SinaWeibo buttons go through authorize, mobShareLogin and MobAsyncTask. All three
 * routes handle a successful reply the same way: they write USER_ID, TOKEN and profile keys, set
 * LOGINSTATUS to "1", optionally open MainTabActivity, then finish. Background work (photo check,
 * third-party callbacks) reports back through mHandler so toasts and view changes happen on the
 * handler's thread.
 */
package hzzc.jucai.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.PushReceiver;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.more.activity.More_SettingActivity;
import hzzc.jucai.app.ui.more.safe.activity.ResetPswActivity;
import hzzc.jucai.app.utils.AndroidAsyncHttpHelper;
import hzzc.jucai.app.utils.App;
import hzzc.jucai.app.utils.CryptosAES;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.DeviceInfo;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;
import hzzc.jucai.app.widget.view.CircleImageView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class LoginActivity extends Activity implements View.OnClickListener {
	/**
	 * Static reference to the most recently created instance, assigned in onCreate; it is never
	 * cleared in the code shown, so it can outlive the activity.
	 */
	static LoginActivity instance = null;
	private EditText loginAccount;
	private EditText loginPsw;
	private Context context;
	/**
	 * Session values from the password login; onBindGexinCId reads these fields, so they must be
	 * set before it runs.
	 */
	private String userId;
	private String token;
	/**
	 * Form values captured by getViewData; account may be replaced by the stored USER_NAME on a
	 * login click, and MobAsyncTask also writes it as USER_NAME.
	 */
	private String account, psw;
	/**
	 * Photo path from the last successful server reply; saved as USER_PHOTO and later appended to
	 * ServerUrl.PHOTO_URL when showing the avatar.
	 */
	private String mPhoto;
	private SharedPreferences userInfo;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private CircleImageView logo_tow;
	private ImageView eye, no_eye;
	private ImageView sculptureHead;
	private TextView tv_qq_login;
	private TextView tv_weixin_login;
	private TextView tv_sina_login;
	private LinearLayout ll_login_mob;
	private LinearLayout ll_line;
	private LinearLayout ll_mobshare;
	private RelativeLayout logo_;
	/**
	 * The what codes 2 to 7 are only sent by the third-party login flow; code 1 (used by MyThread)
	 * has no named constant.
	 */
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	private static final int MSG_USERID_FOUND = 6;
	private static final int MSG_AUTH_NO_CLIENT=7;
	private String relateCode;//跳入特定的code
	private TextView tv_relate_login;
	private String intentCode;
	/**
	 * Static third-party platform handed in through setPlatform by another screen and used when
	 * relate mode calls loginAndRelateMob; it is shared by every instance.
	 */
	private static Platform plat;
	/**
	 * Handler created during field initialisation on the thread that builds the activity, so
	 * worker threads and platform callbacks post here instead of touching views directly.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Result of MyThread's URL probe: msg.obj is the string "true" or "false" from
			// checkURL. The stored avatar is shown only when the photo URL answered HTTP 200;
			// otherwise the default head image is shown.
			case 1:
				if (msg.obj.equals("false")) {
					sculptureHead.setVisibility(View.VISIBLE);
					logo_tow.setVisibility(View.GONE);
				} else {
					imageLoader.displayImage(ServerUrl.PHOTO_URL
							+ userInfo.getString("USER_PHOTO", ""), logo_tow);
					sculptureHead.setVisibility(View.GONE);
					logo_tow.setVisibility(View.VISIBLE);
				}
				break;
				case MSG_AUTH_NO_CLIENT:
					CustomToast.showToast(context,R.string.auth_error_no_client,Toast.LENGTH_SHORT);
					break;
			// Sent by mobShareLogin with the platform as obj; only the toast is shown and obj is
			// not read.
			case MSG_LOGIN:
				CustomToast.showToast(context, R.string.logining, Toast.LENGTH_SHORT);
				break;

			case MSG_AUTH_CANCEL:

				CustomToast.showToast(context, R.string.auth_cancel, Toast.LENGTH_SHORT);
				break;

			case MSG_AUTH_ERROR:

				CustomToast.showToast(context, R.string.auth_error, Toast.LENGTH_SHORT);
				break;

			case MSG_AUTH_COMPLETE:

				CustomToast.showToast(context, R.string.auth_complete, Toast.LENGTH_SHORT);
				break;
			case MSG_USERID_FOUND:

				CustomToast.showToast(context, R.string.userid_found, Toast.LENGTH_SHORT);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: getBundle must run before initView because initView picks the layout mode
		// from relateCode. getoauthCconfig must follow initView because its callback changes views
		// that initView looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		instance = this;
		getBundle();
		initView();
		userInfo = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
		getoauthCconfig();
		App.getInstance().addActivity(this);
	}

	/**
	 * Reads the optional extras. relateCode "20016" switches the screen to relate mode. An
	 * intentCode of "20015" or "InvestBuyActivity" stops a successful login from opening
	 * MainTabActivity. With no extras, both stay null and normal login applies.
	 */
	private void getBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			relateCode = bundle.getString("relateCode");
			intentCode = bundle.getString("intentCode");
		}
		}

	/**
	 * Must be called before a relate-mode login click, since loginAndRelateMob dereferences the
	 * platform without a null check.
	 */
	public static void setPlatform(Platform platform) {
		plat = platform;
		}

	private void initView() {
		InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(
				getResources().getString(R.string.login), true);
		loginAccount = (EditText) findViewById(R.id.loginAccount);
		TextView registerBtn = (TextView) findViewById(R.id.shortcutRegister);
		loginPsw = (EditText) findViewById(R.id.loginPsw);
		TextView findPswBtn = (TextView) findViewById(R.id.findPsw);
		TextView loginBtn = (TextView) findViewById(R.id.login);
		registerBtn.setOnClickListener(this);
		findPswBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		sculptureHead = (ImageView) findViewById(R.id.sculptureHead);
		eye = (ImageView) findViewById(R.id.eye);
		eye.setOnClickListener(this);
		no_eye = (ImageView) findViewById(R.id.no_eye);
		no_eye.setOnClickListener(this);
		logo_tow = (CircleImageView) findViewById(R.id.logo_tow);
		tv_qq_login = (TextView) findViewById(R.id.tv_qq_login);
		tv_weixin_login = (TextView) findViewById(R.id.tv_weixin_login);
		tv_sina_login = (TextView) findViewById(R.id.tv_sina_login);
		tv_qq_login.setOnClickListener(this);
		tv_weixin_login.setOnClickListener(this);
		tv_sina_login.setOnClickListener(this);
		ll_line = (LinearLayout) findViewById(R.id.ll_line);
		ll_mobshare = (LinearLayout) findViewById(R.id.ll_mobshare);
		logo_=(RelativeLayout)findViewById(R.id.logo_);
		tv_relate_login=(TextView)findViewById(R.id.tv_relate_login);
		// Relate mode: hides the third-party row, logo and register link, and relabels the button
		// and title so the form links an existing account. Any other relateCode value, or none,
		// shows the normal login layout.
		if(!StringUtils.isEmpty(relateCode)&&StringUtils.isEqual(relateCode,"20016")){
			ll_line.setVisibility(View.GONE);
			ll_mobshare.setVisibility(View.GONE);
			logo_.setVisibility(View.GONE);
			tv_relate_login.setVisibility(View.VISIBLE);
			loginBtn.setText("登录并关联账户");
			registerBtn.setVisibility(View.GONE);
			InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(
					"关联账户", true);
		}else{
			ll_line.setVisibility(View.VISIBLE);
			ll_mobshare.setVisibility(View.VISIBLE);
			logo_.setVisibility(View.VISIBLE);
			tv_relate_login.setVisibility(View.GONE);
			loginBtn.setText("登  录");
			registerBtn.setVisibility(View.VISIBLE);
			InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(
					getResources().getString(R.string.login), true);
		}
		ll_login_mob = (LinearLayout) findViewById(R.id.ll_login_mob);
		}

	/**
	 * 登录操作
	 */

	private void login(final String account, String password, final Context context) {
		// Request body: loginName is the raw phone number, password is encrypted with CryptosAES
		// before sending, and deviceId identifies this handset.
		PathMap map = new PathMap();
		map.put("loginName", account);
		map.put("password", CryptosAES.encode(password));
		map.put("deviceId", DeviceInfo.create(context).getDeviceId());
		HttpKit.create().startHttpPostWithProgress(context, ServerUrl.LOGIN, map, new HttpResp() {

			@Override
			public void success(PathMap result) {
				// Reply contract: flag "0" is success with a nested result.jucaiUser /
				// result.jucaiUserToken; flag "1" carries an errorMsg that is shown as a toast.
				// Any other flag, and the fail callback, produce no feedback.
				if (!StringUtils.isEmpty(result)) {
					String flag = result.getString("flag");
					if (StringUtils.isEqual(flag, "0")) {
						if (!StringUtils.isEmpty(result)) {
							PathMap resultMsg = result.getPathMap("result");
							if (!StringUtils.isEmpty(resultMsg)) {
								PathMap jucaiUserToken = resultMsg.getPathMap("jucaiUserToken");
								PathMap jucaiUser = resultMsg.getPathMap("jucaiUser");
	                            String loginFlag=jucaiUser.getString("loginFlag");
								// loginFlag "0" means the account is locked and only a toast is
								// shown; nothing is stored and the screen stays open.
								if(loginFlag.equals("0")){
									CustomToast.showToast(context, R.string.lock_user, Toast.LENGTH_SHORT);
								}else{
								if(!StringUtils.isEmpty(loginFlag)){
									// Only loginFlag "1" writes the session and profile. Each key
									// is written only when non-empty, so a missing field keeps
									// whatever value an earlier login stored.
									if(loginFlag.equals("1")){
										if (!StringUtils.isEmpty(jucaiUserToken)) {
											userId = jucaiUserToken.getString("userId");
											token = jucaiUserToken.getString("token");
											if (!StringUtils.isEmpty(userId)) {
												userInfo.edit().putString("USER_ID", userId).apply();
											}
											if (!StringUtils.isEmpty(token)) {
												userInfo.edit().putString("TOKEN", token).apply();
											}
										}
										if (!StringUtils.isEmpty(jucaiUser)) {
											String realNameStatus = jucaiUser.getString("realnameStatus");
											String realName = jucaiUser.getString("realname");
											String mobileBindingStatus = jucaiUser.getString("mobileStatus");
											String bankCardBindingStatus = jucaiUser.getString("bankStatus");
											String payPswStatus = jucaiUser.getString("paypasswordStatus");
											String inviteCode = jucaiUser.getString("inviteCode");
											String mobile = jucaiUser.getString("mobile");
											mPhoto = jucaiUser.getString("photo");
											if (!StringUtils.isEmpty(realNameStatus)) {
												userInfo.edit().putString("REAL_NAME_STATUS", realNameStatus).apply();
											}
											if (!StringUtils.isEmpty(realName)) {
												userInfo.edit().putString("REAL_NAME", realName).apply();
											}
											if (!StringUtils.isEmpty(mobileBindingStatus)) {
												userInfo.edit().putString("MOBILE_BINDING_STATUS", mobileBindingStatus)
														.apply();
											}
											if (!StringUtils.isEmpty(bankCardBindingStatus)) {
												userInfo.edit().putString("BANKCARD_BINDING_STATUS", bankCardBindingStatus)
														.apply();
											}
											if (!StringUtils.isEmpty(payPswStatus)) {
												userInfo.edit().putString("PAY_PSW_STATUS", payPswStatus).apply();
											}
											if (!StringUtils.isEmpty(mobile)) {
												userInfo.edit().putString("MOBILE", mobile).apply();
											}
											if (!StringUtils.isEmpty(inviteCode)) {
												userInfo.edit().putString("INVITECODE", inviteCode).apply();
											}
										}
									}
									// Runs for any non-empty loginFlag other than "0", even when
									// it is not "1" and nothing above was stored.
									CustomToast.showToast(context, "登录成功", Toast.LENGTH_SHORT);
									// Called after userId and token have been assigned above, so
									// the push client ID is bound to the fresh session.
									onBindGexinCId();
									userInfo.edit().putString("USER_NAME", account).apply();
									userInfo.edit().putString("USER_PHOTO", mPhoto).apply();
									// Opens the main tabs unless the caller asked to return to it.
									// Example: intentCode null gives true on the first clause and
									// is not "InvestBuyActivity", so MainTabActivity starts.
									// intentCode "20015" fails the first clause, so the activity
									// only finishes and control returns to the caller.
									if ((StringUtils.isEmpty(intentCode) || !StringUtils.isEqual(intentCode,
											"20015"))
											&& !StringUtils.isEqual(intentCode, "InvestBuyActivity")) {
										startActivity(new Intent(context, MainTabActivity.class));
									}
									// LOGINSTATUS "1" is written last, after all session keys, and
									// the activity then closes in both branches.
									userInfo.edit().putString("LOGINSTATUS", "1").apply();
									finish();
								}
								}
							}
						}
					} else if (StringUtils.isEqual(flag, "1")) {
						String errMsg = result.getString("errorMsg");
						CustomToast.showToast(context, errMsg, Toast.LENGTH_SHORT);
					}
				}

			}

			@Override
			public void fail(HttpError httpError) {
			}
		});
	}


	private void loginAndRelateMob(final String account, String password, final Context context, final Platform plat) {

		// bindType=login goes both in the query string and in the form body. Form fields use the
		// _login suffix, and the password is AES-encoded as in login.
		String url = ServerUrl.OAUTH_BIND + "?bindType=login";
		PathMap map = new PathMap();
		// Provider codes: "QQ" maps to 1, "Wechat" to 2 (which also sends the platform's unionid),
		// and "SinaWeibo" to 3. Any other platform name sends an empty oauthProvider.
		String type = "";
		if (plat.getName().equals("QQ")) {
			type = "1";
		} else if (plat.getName().equals("Wechat")) {
			type = "2";
			String unionid = "" + plat.getDb().get("unionid");
			map.put("unionid", unionid);
		} else if (plat.getName().equals("SinaWeibo")) {
			type = "3";
		}
		map.put("bindType", "login");
		map.put("mobile_login", account);
		map.put("oauthProvider", type);
		// openId is the platform's own user ID from its local auth store, which ties the
		// third-party account to the phone account being logged in.
		map.put("openId", plat.getDb().getUserId());
		map.put("password_login", CryptosAES.encode(password));
		HttpKit.create().startHttpPostWithProgress(context, url, map, new HttpResp() {

			@Override
			public void success(PathMap result) {
				if (!StringUtils.isEmpty(result)) {
					String flag = result.getString("flag");
					if (StringUtils.isEqual(flag, "0")) {
						if (!StringUtils.isEmpty(result)) {
							PathMap resultMsg = result.getPathMap("result");
							if (!StringUtils.isEmpty(resultMsg)) {
								PathMap jucaiUserToken = resultMsg.getPathMap("jucaiUserToken");
								PathMap jucaiUser = resultMsg.getPathMap("jucaiUser");
								String loginFlag=jucaiUser.getString("loginFlag");
								if(loginFlag.equals("0")){
									CustomToast.showToast(context, R.string.lock_user, Toast.LENGTH_SHORT);
								}else{
								if(!StringUtils.isEmpty(loginFlag)){
									if(loginFlag.equals("1")){
										if (!StringUtils.isEmpty(jucaiUserToken)) {
											// These locals shadow the userId/token fields, so this
											// route leaves the fields unchanged and does not call
											// onBindGexinCId.
											String userId = jucaiUserToken.getString("userId");
											String token = jucaiUserToken.getString("token");
											if (!StringUtils.isEmpty(userId)) {
												userInfo.edit().putString("USER_ID", userId).apply();
											}
											if (!StringUtils.isEmpty(token)) {
												userInfo.edit().putString("TOKEN", token).apply();
											}
										}
										if (!StringUtils.isEmpty(jucaiUser)) {
											String realNameStatus = jucaiUser.getString("realnameStatus");
											String realName = jucaiUser.getString("realname");
											String mobileBindingStatus = jucaiUser.getString("mobileStatus");
											String bankCardBindingStatus = jucaiUser.getString("bankStatus");
											String payPswStatus = jucaiUser.getString("paypasswordStatus");
											String inviteCode = jucaiUser.getString("inviteCode");
											String mobile = jucaiUser.getString("mobile");
											mPhoto = jucaiUser.getString("photo");
											if (!StringUtils.isEmpty(realNameStatus)) {
												userInfo.edit().putString("REAL_NAME_STATUS", realNameStatus).apply();
											}
											if (!StringUtils.isEmpty(realName)) {
												userInfo.edit().putString("REAL_NAME", realName).apply();
											}
											if (!StringUtils.isEmpty(mobileBindingStatus)) {
												userInfo.edit().putString("MOBILE_BINDING_STATUS", mobileBindingStatus)
														.apply();
											}
											if (!StringUtils.isEmpty(bankCardBindingStatus)) {
												userInfo.edit().putString("BANKCARD_BINDING_STATUS", bankCardBindingStatus)
														.apply();
											}
											if (!StringUtils.isEmpty(payPswStatus)) {
												userInfo.edit().putString("PAY_PSW_STATUS", payPswStatus).apply();
											}
											if (!StringUtils.isEmpty(mobile)) {
												userInfo.edit().putString("MOBILE", mobile).apply();
											}
											if (!StringUtils.isEmpty(inviteCode)) {
												userInfo.edit().putString("INVITECODE", inviteCode).apply();
											}
										}
									}
									CustomToast.showToast(context, "登录成功", Toast.LENGTH_SHORT);
									userInfo.edit().putString("USER_NAME", account).apply();
									// In this route the saved avatar is the third-party profile
									// picture URL, overwriting the server photo read just above.
									mPhoto = plat.getDb().getUserIcon();
									userInfo.edit().putString("USER_PHOTO", mPhoto).apply();
									if ((StringUtils.isEmpty(intentCode) || !StringUtils.isEqual(intentCode,
											"20015"))
											&& !StringUtils.isEqual(intentCode, "InvestBuyActivity")) {
										startActivity(new Intent(context, MainTabActivity.class));
									}
									userInfo.edit().putString("LOGINSTATUS", "1").apply();
									finish();
								}
								}
							}
						}
					} else if (StringUtils.isEqual(flag, "1")) {
						String errMsg = result.getString("errorMsg");
						String errCode = result.getString("errorCode");
						// When the error code is "20014", the saved login state is reset to "0"
						// and a fresh LoginActivity is started with intentCode "20014". The error
						// toast is still shown afterwards in every flag "1" case.
						if (StringUtils.isEmpty(errCode) && ((StringUtils.isEqual(errCode, "20014")))
								|| StringUtils.isEqual(errCode, "20014")) {
							userInfo.edit().putString("LOGINSTATUS", "0").apply();
							Intent intent = new Intent(context, LoginActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("intentCode", errCode);
							intent.putExtras(bundle);
							startActivity(intent);
						}
						CustomToast.showToast(context, errMsg, Toast.LENGTH_SHORT);
					}
				}

			}

			@Override
			public void fail(HttpError httpError) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is used for both the register and reset-password screens. A cancelled
		// return clears the form so stale input is not reused.
		if (requestCode == 0 && resultCode == RESULT_CANCELED) {
			loginAccount.setText("");
			loginPsw.setText("");
		}
		// Result code 1 from either screen is forwarded unchanged to whoever opened this activity,
		// which then closes.
		if (requestCode == 0 && resultCode == 1) {
			setResult(1, data);
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports RESULT_CANCELED to the caller before finishing, so callers using
		// startActivityForResult can tell the login was abandoned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void getViewData() {
		account = loginAccount.getText().toString();
		psw = loginPsw.getText().toString();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		// no_eye is shown while the password is visible. Tapping it masks the text again and moves
		// the cursor to the end, because changing the transformation method resets the selection.
		case R.id.no_eye:
			eye.setVisibility(View.VISIBLE);
			no_eye.setVisibility(View.GONE);
			loginPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
			loginPsw.setSelection(loginPsw.length());
			break;
		case R.id.eye:
			eye.setVisibility(View.GONE);
			no_eye.setVisibility(View.VISIBLE);
			loginPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			loginPsw.setSelection(loginPsw.length());
			break;
		case R.id.login:
			getViewData();
			// If USER_NAME is still stored, the field is showing StringUtils.showPhone's form of
			// it, not the raw number, so the stored value is sent instead. The watcher clears
			// USER_NAME as soon as the user edits the field, so edited text is used as typed.
			if (!StringUtils.isEmpty(userInfo.getString("USER_NAME", ""))) {
				account = userInfo.getString("USER_NAME", "");
			}
			if ((!StringUtils.isEmpty(account)) && (!StringUtils.isEmpty(psw))) {
				// The number must pass StringUtils.checkMobileNumber before any request. With no
				// relateCode, the plain login runs; otherwise the account is linked to the static
				// platform.
				if ((StringUtils.checkMobileNumber(account))) {
					if (StringUtils.isEmpty(relateCode)){
						login(account, psw, context);
					}else {
						loginAndRelateMob(account, psw, context,plat);
					}
				} else {
					CustomToast.showToast(context, "手机号码错误,请检查后重试", Toast.LENGTH_SHORT);
				}
			} else {
				// The empty-field messages are checked in order: the missing phone is reported
				// first, then the missing password.
				if (StringUtils.isEmpty(account)) {
					CustomToast.showToast(context, "请输入您的手机号码", Toast.LENGTH_SHORT);
				} else if (StringUtils.isEmpty(psw)) {
					CustomToast.showToast(context, "请输入密码", Toast.LENGTH_SHORT);
				} else {
					CustomToast.showToast(context, "参数不能为空,请检查后重试", Toast.LENGTH_SHORT);
				}
				break;
			}
			break;
		case R.id.shortcutRegister:
			Intent intent = new Intent(context, RegisterActivity.class);
			startActivityForResult(intent, 0);
			break;

		case R.id.findPsw:
			Intent intent1 = new Intent(context, ResetPswActivity.class);
			startActivityForResult(intent1, 0);
			break;
		case R.id.tv_qq_login:
			// Each third-party button initialises ShareSDK before fetching its platform; onDestroy
			// pairs these calls with stopSDK.
			ShareSDK.initSDK(this);
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			authorize(qq);
			break;
		case R.id.tv_weixin_login:
			ShareSDK.initSDK(this);
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			authorize(wechat);
			break;
		case R.id.tv_sina_login:
			ShareSDK.initSDK(this);
			Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
			authorize(sina);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Probes the stored photo URL off the main thread on every resume; the reply arrives in
		// mHandler as what 1.
		new MyThread().start();
		if (!userInfo.getString("USER_NAME", "").equals("")) {
			// setText below fires any watcher attached in an earlier onResume, and that watcher
			// blanks USER_NAME and USER_PHOTO. The copies taken here are written back afterwards
			// so the remembered account survives the prefill.
			String tempName = userInfo.getString("USER_NAME", "");
			String tempPhone = userInfo.getString("USER_PHOTO", "");
			loginAccount.setText(StringUtils.showPhone(userInfo.getString("USER_NAME", "")));
			loginAccount.setSelection(loginAccount.length());
			userInfo.edit().putString("USER_NAME", tempName).apply();
			userInfo.edit().putString("USER_PHOTO", tempPhone).apply();
		}
		// Added after the prefill so the first resume's setText does not trigger it.
		loginAccount.addTextChangedListener(watcher);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		// Any edit to the account field drops the remembered account: the default head replaces
		// the avatar, and USER_NAME and USER_PHOTO are blanked so the login click uses the typed
		// text.
		@Override
		public void afterTextChanged(Editable s) {
			sculptureHead.setVisibility(View.VISIBLE);
			logo_tow.setVisibility(View.GONE);
			userInfo.edit().putString("USER_NAME", "").apply();
			userInfo.edit().putString("USER_PHOTO", "").apply();
		}
	};

	/** 返回 **/
	public void onBackClick(View view) {
		finish();
	}

	/**
	 * Worker thread for the avatar probe; it must not run on the main thread because checkURL
	 * opens a blocking HTTP connection.
	 */
	class MyThread extends Thread {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = checkURL(ServerUrl.PHOTO_URL + userInfo.getString("USER_PHOTO", ""));
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Returns the string "true" only when the server answers HTTP 200. Any other status, or an
	 * IOException such as no network, returns "false".
	 */
	public String checkURL(String url) {
		String value = "false";
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			int state = connection.getResponseCode();
			if (state == HttpURLConnection.HTTP_OK) {
				value = "true";
			} else {
				value = "false";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return value;
	}

	// 授权
	private void authorize(final Platform plat) {
		// Hands the platform to More_SettingActivity and MainTabActivity first. If the platform
		// already holds a valid session with both user ID and token, the server login starts at
		// once and no authorization UI is shown.
		if (plat == null) {
			return;
		}

		More_SettingActivity.setPlatform(plat);
		MainTabActivity.setPlatform(plat);
		if (plat.isAuthValid()) {
			String userId = plat.getDb().getUserId();
			String accessToken = plat.getDb().getToken();
			if (userId != null && accessToken != null) {
				mobShareLogin(plat, accessToken, userId, null);
				return;
			}
		}

		// Listener for the showUser request below; only ACTION_USER_INFOR events are acted on, and
		// each outcome is reported through mHandler.
		plat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				t.printStackTrace();
				// When the platform's client app is not installed, a "no client" toast is shown
				// whatever the action. Other errors toast only for the user-info action.
				if (!platform.isClientValid()) {//如果没有分享客户端
					mHandler.sendEmptyMessage(MSG_AUTH_NO_CLIENT);
				}else{
					if (action == Platform.ACTION_USER_INFOR) {
						mHandler.sendEmptyMessage(MSG_AUTH_ERROR);
					}
				}
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

				if (action == Platform.ACTION_USER_INFOR) {
					mHandler.sendEmptyMessage(MSG_AUTH_COMPLETE);
					String accessToken = platform.getDb().getToken();
					String openId = platform.getDb().getUserId();
					// Uses plat captured from authorize rather than the callback's platform
					// argument, and passes the fetched profile map through, although mobShareLogin
					// does not read it.
					mobShareLogin(plat, accessToken, openId, res);

				}
			}

			@Override
			public void onCancel(Platform platform, int action) {
				if (action == Platform.ACTION_USER_INFOR) {
					mHandler.sendEmptyMessage(MSG_AUTH_CANCEL);
				}
			}
		});
		// SSO is disabled before showUser(null), which requests the current user's profile and
		// triggers the listener above.
		plat.SSOSetting(false);
		plat.showUser(null);

	}
	/**
	 * Chooses the server check endpoint by platform name: QQ is the default, with "Wechat" and
	 * "SinaWeibo" overriding it. The blocking HTTP call then runs in MobAsyncTask.
	 */
	private void mobShareLogin(Platform plat, String accessToken, String openId, HashMap<String, Object> res) {

		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		mHandler.sendMessage(msg);
		String url = ServerUrl.OAUTH_CHECKQQUSERINFO;
		if (plat.getName().equals("Wechat")) {
			url = ServerUrl.OAUTH_CHECKWEICHATUSERINFO;
		} else if (plat.getName().equals("SinaWeibo")) {
			url = ServerUrl.OAUTH_CHECKWEIBOUSERINFO;
		}
		new MobAsyncTask(plat).execute(url, accessToken, openId);
	}

	/**
	 * Shared between mobLogin, which writes it on a worker thread, and doInBackground, which
	 * returns it. It only changes on an HTTP 200 reply, so otherwise the previous value is
	 * returned.
	 */
	private PathMap result = null;

	/**
	 * Synchronous POST, run only from MobAsyncTask.doInBackground. Besides the platform's
	 * accessToken and openId, it sends any USER_ID and TOKEN already saved (empty strings if none)
	 * and osType "2".
	 */
	public void mobLogin(String url, String accessToken, String openId) {

		SharedPreferences preferences = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
		String userId = preferences.getString("USER_ID", "");
		String token = preferences.getString("TOKEN", "");

		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);

		// 生成请求参数列表
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accessToken", accessToken));
		params.add(new BasicNameValuePair("openId", openId));
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("osType", "2"));
		try {
			// 设置 HTTP POST 请求参数必须用 NameValuePair 对象
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// 发送 HTTP POST 请求
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = new PathMap(EntityUtils.toString(httpResponse.getEntity()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class MobAsyncTask extends AsyncTask<String, Void, PathMap> {

		private Platform platform;

		public MobAsyncTask(Platform platform) {
			this.platform = platform;
		}

		@Override
		protected PathMap doInBackground(String... params) {
			// The params order is fixed by mobShareLogin's execute call: url, accessToken, openId.
			mobLogin(params[0], params[1], params[2]);
			return result;
		}
		@Override
		protected void onPostExecute(PathMap result) {
			super.onPostExecute(result);

			// Success handling matches the password login, except that the push client ID is not
			// bound and the profile photo is logged.
			if (!StringUtils.isEmpty(result)) {
				String flag = result.getString("flag");
				if (StringUtils.isEqual(flag, "0")) {
					if (!StringUtils.isEmpty(result)) {
						PathMap resultMsg = result.getPathMap("result");
						if (!StringUtils.isEmpty(resultMsg)) {
							PathMap jucaiUserToken = resultMsg.getPathMap("jucaiUserToken");
							PathMap jucaiUser = resultMsg.getPathMap("jucaiUser");
							String loginFlag=jucaiUser.getString("loginFlag");
							if(loginFlag.equals("0")){
								CustomToast.showToast(LoginActivity.this.context, R.string.lock_user, Toast.LENGTH_SHORT);
							}else{
							if(!StringUtils.isEmpty(loginFlag)){
								if(loginFlag.equals("1")){
									if (!StringUtils.isEmpty(jucaiUserToken)) {
										String userId = jucaiUserToken.getString("userId");
										String token = jucaiUserToken.getString("token");
										if (!StringUtils.isEmpty(userId)) {
											userInfo.edit().putString("USER_ID", userId).apply();
										}
										if (!StringUtils.isEmpty(token)) {
											userInfo.edit().putString("TOKEN", token).apply();
										}
									}
									if (!StringUtils.isEmpty(jucaiUser)) {
										String realNameStatus = jucaiUser.getString("realnameStatus");
										String realName = jucaiUser.getString("realname");
										String mobileBindingStatus = jucaiUser.getString("mobileStatus");
										String bankCardBindingStatus = jucaiUser.getString("bankStatus");
										String payPswStatus = jucaiUser.getString("paypasswordStatus");
										String inviteCode = jucaiUser.getString("inviteCode");
										String mobile = jucaiUser.getString("mobile");
										mPhoto = jucaiUser.getString("photo");
										Log.v("--m",mPhoto);
										if (!StringUtils.isEmpty(realNameStatus)) {
											userInfo.edit().putString("REAL_NAME_STATUS", realNameStatus).apply();
										}
										if (!StringUtils.isEmpty(realName)) {
											userInfo.edit().putString("REAL_NAME", realName).apply();
										}
										if (!StringUtils.isEmpty(mobileBindingStatus)) {
											userInfo.edit().putString("MOBILE_BINDING_STATUS", mobileBindingStatus).apply();
										}
										if (!StringUtils.isEmpty(bankCardBindingStatus)) {
											userInfo.edit().putString("BANKCARD_BINDING_STATUS", bankCardBindingStatus)
													.apply();
										}
										if (!StringUtils.isEmpty(payPswStatus)) {
											userInfo.edit().putString("PAY_PSW_STATUS", payPswStatus).apply();
										}
										if (!StringUtils.isEmpty(mobile)) {
											userInfo.edit().putString("MOBILE", mobile).apply();
										}
										if (!StringUtils.isEmpty(inviteCode)) {
											userInfo.edit().putString("INVITECODE", inviteCode).apply();
										}
									}
								}
								CustomToast.showToast(context, "登录成功", Toast.LENGTH_SHORT);
								userInfo.edit().putString("USER_NAME", account).apply();
								userInfo.edit().putString("USER_PHOTO", mPhoto).apply();
								if ((StringUtils.isEmpty(intentCode) || !StringUtils.isEqual(intentCode,
										"20015"))
										&& !StringUtils.isEqual(intentCode, "InvestBuyActivity")) {
									startActivity(new Intent(context, MainTabActivity.class));
								}
								userInfo.edit().putString("LOGINSTATUS", "1").apply();
								finish();
							}
							}
						}
					}
					
				} else if (StringUtils.isEqual(flag, "1")) {
					String errMsg = result.getString("errorMsg");
					String errCode = result.getString("errorCode");
					// Error code "20016" opens RegisterActivity with that code and the authorised
					// platform, and this screen closes. Every flag "1" reply still shows errorMsg.
					if(!StringUtils.isEmpty(errCode)&&StringUtils.isEqual(errCode, "20016")){
						Intent intent1 = new Intent(context, RegisterActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("intentCode", errCode);
						if(platform!=null){
							RegisterActivity.setPlatform(platform);
						}
						intent1.putExtras(bundle);
						startActivity(intent1); 
						finish();
						
					}
					CustomToast.showToast(LoginActivity.this.context, errMsg, Toast.LENGTH_SHORT);
				}

			}

		}

	}

	/**
	 * Registers PushReceiver.ClientID against the session in userId and token with a GET request.
	 * The reply is parsed but not used, and failures are ignored.
	 */
	private void onBindGexinCId() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("gexinCID", PushReceiver.ClientID);
		mAsyncHttpHelper.get(this, ServerUrl.BIND_GEXIN_CID, map, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					ObjectMapper objectMapper = new ObjectMapper();
					objectMapper.readTree(new String(responseBody));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * Asks the server which third-party logins are enabled. result.is_open_qq, is_open_weiChat and
	 * is_open_weibo each toggle one button. If all three are false, the whole row is hidden; a
	 * missing key throws inside the try and leaves the layout's default visibility.
	 */
	public void getoauthCconfig() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		mAsyncHttpHelper.post(context, ServerUrl.OAUTH_CONFIG, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				ObjectMapper mapper = new ObjectMapper();
				try {
					JsonNode jsonNode = mapper.readTree(responseBody);
					boolean is_open_qq = jsonNode.get("result").get("is_open_qq").getBooleanValue();
					boolean is_open_weiChat = jsonNode.get("result").get("is_open_weiChat").getBooleanValue();
					boolean is_open_weibo = jsonNode.get("result").get("is_open_weibo").getBooleanValue();
					if (is_open_qq || is_open_weiChat || is_open_weibo) {
						ll_login_mob.setVisibility(View.VISIBLE);
						if (is_open_qq) {
							tv_qq_login.setVisibility(View.VISIBLE);
						} else {
							tv_qq_login.setVisibility(View.GONE);
						}
						if (is_open_weiChat) {
							tv_weixin_login.setVisibility(View.VISIBLE);
						} else {
							tv_weixin_login.setVisibility(View.GONE);
						}
						if (is_open_weibo) {
							tv_sina_login.setVisibility(View.VISIBLE);
						} else {
							tv_sina_login.setVisibility(View.GONE);
						}
					} else {
						ll_login_mob.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}

		});

	}
}
