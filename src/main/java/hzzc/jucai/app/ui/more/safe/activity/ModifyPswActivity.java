/*
 * Lets a logged-in user change the login password. On each resume the three password fields and
 * the submit button are looked up, and a watcher is attached to the confirm field. Once all three
 * fields hold at least 6 characters, the watcher enables the button and gives it modifyPsw_. That
 * listener re-reads the fields and validates them before calling modifyPsw. modifyPsw posts the
 * user ID, token and AES-encoded passwords; on success it clears the user data, closes this screen
 * and SafeManagerActivity.instance, and opens LoginActivity.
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
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;

/**
 * 修改登录密码界面
 */
public class ModifyPswActivity extends Activity{
	/** 旧密码 **/
	private String psw;
	/** 新密码 **/
	private String psws;
	/** 旧密码框 **/
	private EditText psw_et;
	/** 新密码框 **/
	private EditText psws_et;
	/** 确认新密码框 **/
	private EditText _psws_et;
	/** 确认修改按钮 **/
	private Button submit;
	/** 确认新密码 **/
	private String _psws;
	/** 上下文对象 **/
	private Context context;
	
	/**
	 * Only sets the layout and registers with App's activity stack; view lookup and listeners are
	 * left to onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		//从布局文件中获取布局
		setContentView(R.layout.modify_psw);
		//初始化上下文对象
		context = ModifyPswActivity.this;
		//将Activity压入栈中
		App.getInstance().addActivity(this);
		
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// initView and initData run on every resume, so returning to this screen adds one more
		// watcher to the confirm field each time.
		initView();
		initData();
	}

	/**
	 * 
	 * 初始化控件
	 * 
	 */
	private void initView() {
		
		InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView("修改登录密码", true);
		
		//获取当前密码框
		psw_et = (EditText)findViewById(R.id.psw);
		// All three fields get the same hint string.
		psw_et.setHint(getResources().getString(R.string.password_edit));
		//获取新密码框
		psws_et = (EditText)findViewById(R.id.psws);
		psws_et.setHint(getResources().getString(R.string.password_edit));
		//确认新密码框
		_psws_et = (EditText)findViewById(R.id.psws_);
		_psws_et.setHint(getResources().getString(R.string.password_edit));
		//隐藏忘记密码
		TextView forget = (TextView)findViewById(R.id.forget_pay_password);
		// The layout's forget-password text is hidden on this screen.
		forget.setVisibility(View.GONE);

		//获取提交按钮
		submit = (Button)findViewById(R.id.complete_reset);
		
	}
	
	private void initData() {
		
		// Only the confirm field is watched, so editing the old or new field alone does not change
		// the button state.
		_psws_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only edits to the confirm field refresh these three cached values, to enable the
				// button. The click handler reads the fields again.
				psw = psw_et.getText().toString();
				psws = psws_et.getText().toString();
				_psws = _psws_et.getText().toString();
				// Only a lower bound is checked here, e.g. old "abc123" (6), new "abcd12" (6),
				// confirm "abcd1" (5) keeps the button disabled until one more character is typed;
				// the 16-character limit is enforced on click.
				if(psw.length()>=6&&psws.length()>=6&&_psws.length()>=6){
					submit.setEnabled(true);
					// The click listener is attached only after the threshold is first met;
					// re-attaching the same listener object on later edits has no extra effect.
					submit.setOnClickListener(modifyPsw_);
				}else{
					submit.setEnabled(false);
				}
				
			}
		});
	}
	
	/**
	 * 修改密码
	 * @param psw 当前密码
	 * @param psws 新密码
	 */
	private void modifyPsw(String psw,String psws){
		//获取SharedPreferences
		SharedPreferences sp = getSharedPreferences("USER_INFO", Activity.MODE_PRIVATE);
		//获取用户ID
		String userId = sp.getString("USER_ID", "");
		//获取token
		String token = sp.getString("TOKEN", "");
		//创建PathMap
		PathMap map = new PathMap();
		map.put("userId", userId);
		map.put("token", token);
		// Both passwords go through CryptosAES.encode before being put in the request; userId and
		// token fall back to "" when absent from USER_INFO.
		map.put("password", CryptosAES.encode(psw));
		map.put("newPassword", CryptosAES.encode(psws));
		//发送网络请求,修改登录密码
		HttpKit.create().startHttpPostWithProgress(context, ServerUrl.MODIFY_LOGIN_PSW, map, new HttpResp() {
			
			// Only flag "0" and flag "1" are handled; any other flag value leaves the screen
			// unchanged with no message.
			@Override
			public void success(PathMap result) {
				//返回码
				String flag = result.getString("flag");
				//如果请求成功
				if(StringUtils.isEqual(flag, "0")){
					//返回信息
					String retMsg = result.getString("result");
					//Toast提示
					Toast.makeText(context, retMsg, Toast.LENGTH_SHORT).show(); 
					
					//清除UserInfo用户信息
					UserInfo.clearUserInfo(ModifyPswActivity.this);
					//finish当前Activity
					ModifyPswActivity.this.finish();
					// Also closes the safety-settings screen through its static instance, so
					// leaving LoginActivity does not return to screens that assume a logged-in
					// user.
					SafeManagerActivity.instance.finish();
					SharedPreferences sp1 = ModifyPswActivity.this.getSharedPreferences("USER_INFO", Activity.MODE_PRIVATE);    
					// LOGINSTATUS is written after clearUserInfo, so the value stored in USER_INFO
					// at the end is "0".
					sp1.edit().putString("LOGINSTATUS", "0").apply();
					//返回登录界面
					Intent intent = new Intent(context,LoginActivity.class);
					startActivity(intent);
					
				}else if(StringUtils.isEqual(flag, "1")){	//失败
					//返回信息
					String errMsg = result.getString("errorMsg");
					//返回码
					String errCode = result.getString("errorCode");
					// An empty errorCode with flag "1" shows nothing; errorMsg is displayed only
					// for non-empty codes other than the two session ones.
					if(!StringUtils.isEmpty(errCode)){
						//如果SESSION过期
						if(StringUtils.isEqual(errCode, "20014")||StringUtils.isEqual(errCode, "20015")){
							//清除SharedPreferences文件缓存的用户数据
							UserInfo.clearUserInfo(context);
							//跳转至登录界面
							Intent intent = new Intent(context,LoginActivity.class);
							//创建Bundle
							Bundle bundle = new Bundle();
							//返回码
							bundle.putString("intentCode", errCode);
							//放置bundle
							intent.putExtras(bundle);
							//跳转
							startActivity(intent);
							//关闭当前Activity
							ModifyPswActivity.this.finish();
						}else{
							//Toast提示
							CustomToast.showToast(context, errMsg, Toast.LENGTH_SHORT);
						}
					}
					
				}
				
			}
			
			// Network or HTTP failure shows one fixed retry message, whatever the cause.
			@Override
			public void fail(HttpError result) {
				
				//Toast提示
				CustomToast.showToast(context, "修改交易密码失败，请稍后重试", Toast.LENGTH_SHORT);
				
			}
		});
	}
	
	/** 
	 * 提交按钮监听
	 */
	private View.OnClickListener modifyPsw_ = new View.OnClickListener() {
		
		// Validates the three fields as they read now. The initData call adds yet another watcher
		// to the confirm field.
		@Override
		public void onClick(View v) {
			
			//注册确认密码框的文本监听
			initData();
			// Re-reads all three fields because the cached values only refresh when the confirm
			// field is edited.
			psw = psw_et.getText().toString();
			psws = psws_et.getText().toString();
			_psws = _psws_et.getText().toString();
			
			//三次密码输入均不为空时(密码为数字和英文字母组合6-16位)
			if(!StringUtils.isEmpty(psw) && !StringUtils.isEmpty(psws) && !StringUtils.isEmpty(_psws)){
				
				// Each length must be from 6 to 16 inclusive: 5 characters or 17 characters both
				// fail this test.
				if(psw.length()<17&&psw.length()>5&&psws.length()<17&&psws.length()>5&&_psws.length()<17&&_psws.length()>5){
					//新密码与旧密码不同时
					if(!StringUtils.isEqual(psws, psw)){
						
						//两次输入新密码相同时
						if(StringUtils.isEqual(psws, _psws)){
							//若新密码符合密码规则则调用接口,否则密码不符合规则
							if(StringUtils.isValidPassword(psws)){
								//修改登录密码
								modifyPsw(psw, psws);
							}else{
								//Toast提示
								CustomToast.showToast(context, "密码为6-16位字母和数字的组合", Toast.LENGTH_SHORT);
							}
						}else{//两次新密码不同
							//Toast提示
							CustomToast.showToast(context, "两次新密码不相同,请确认后重试", Toast.LENGTH_SHORT);
						}
						
					}else{//新密码与当前密码相同
						//Toast提示
						CustomToast.showToast(context, "新密码不能与当前密码相同,请确认后重试", Toast.LENGTH_SHORT);
					}	
				}else if(psw.length()<17&&psw.length()>5){
					// Reached when the old password length is valid but the new or confirm length
					// is not; a new password outside 6–16 gives the format message.
					if(psws.length()<17&&psws.length()>5){
						// New is valid here, so only a confirm length outside 6–16 produces the
						// message.
						if(_psws.length()>=17||_psws.length()<=5){
							//Toast提示
							CustomToast.showToast(context, "密码密码格式错误,请确认后重试(密码为6-16位字母和数字组合）", Toast.LENGTH_SHORT);
						}
					}else{
						//Toast提示
						CustomToast.showToast(context, "密码密码格式错误,请确认后重试(密码为6-16位字母和数字组合）", Toast.LENGTH_SHORT);
					}
				}else{
					//Toast提示
					CustomToast.showToast(context, "密码格式错误,请确认后重试(密码为6-16位字母和数字组合）", Toast.LENGTH_SHORT);
				}
				
			//只有当前密码不为空	
			}else if(!StringUtils.isEmpty(psw) && StringUtils.isEmpty(psws) && StringUtils.isEmpty(_psws)){
				//Toast提示
				CustomToast.showToast(context, "参数不能为空,请检查后重试", Toast.LENGTH_SHORT);
			//只有新密码不为空	
			}else if(!StringUtils.isEmpty(psws) && StringUtils.isEmpty(psw) && StringUtils.isEmpty(_psws)){
				//Toast提示
				CustomToast.showToast(context, "参数不能为空,请检查后重试", Toast.LENGTH_SHORT);
			}else if(!StringUtils.isEmpty(_psws) && StringUtils.isEmpty(psws) && StringUtils.isEmpty(psw)){
				//Toast提示
				CustomToast.showToast(context, "参数不能为空,请检查后重试", Toast.LENGTH_SHORT);
			}else if(StringUtils.isEmpty(psw)){
				//Toast提示
				CustomToast.showToast(context, "密码格式错误,请确认后重试(密码为6-16位字母和数字组合）", Toast.LENGTH_SHORT);
			}else if(StringUtils.isEmpty(psws)){
				//Toast提示
				CustomToast.showToast(context, "请输入确认密码", Toast.LENGTH_SHORT);
			}else if(StringUtils.isEmpty(psw)){
				//Toast提示
				CustomToast.showToast(context, "请再次输入确认密码", Toast.LENGTH_SHORT);
			}else{
				//Toast提示
				CustomToast.showToast(context, "参数不能为空,请检查后重试", Toast.LENGTH_SHORT);
			}
		
		}
	};
	
	/**
	 * back返回监听方法
	 * @param view View
	 */
	public void onBackClick(View view){
		//关闭当前界面
		finish();
	}

	@Override
	protected void onPause() {
		// Pause and destroy only delegate to the framework; no timers or requests are cancelled
		// here.
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
