/*
 * First step of recovering the pay password: the user's mobile number is shown or typed in, a
 * verification code is requested, and on success ResetPayPswSecondActivity is started with that
 * number. The register layout is reused with sections five and six hidden. initData reads
 * USER_INFO: a bound number (status "1") is shown masked and made unfocusable, otherwise the typed
 * text is used. A click sets the target intent and msgType 0, then getSMSVerificationCode
 * refreshes the number via initData, validates it and calls getVerifyCode.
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
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.TimeCountUtil;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;

/**
 * 找回支付密码界面,第一步
 */
public class ResetPayPswActivity extends Activity implements View.OnClickListener{
	/** 绑定手机号输入框 **/
	private EditText bindingMobile_et;
	/** 手机号码 **/
	private String mobile;
	/** 验证码 **/
	private String verifyCode;
	/** 获取验证码按钮 **/
	private Button getVerifyCode_btn;
	/** 验证码类型(语音或短信) **/
	private int msgType;
	/** 上下文对象 **/
	private Context mContext;
	/** 语音验证码按钮 **/
	private TextView voiceVerificationCode;
	/** 新密码 **/
	private String psw;
	/** 确认新密码 **/
	private String psws;
	/** 新密码输入框 **/
	private EditText psw_et;
	/** 确认新密码输入框 **/
	private EditText psws_et;
	/** 点击完成按钮 **/
	private Button resetPsw_btn;
	/** 验证码输入框 **/
	private EditText verifyCode_et;
	/** 倒计时 **/
	private int timer = 80;
	/**
	 * Milliseconds per countdown tick; 60 * TIMER gives the 60000 ms resend countdown used after a
	 * successful request.
	 */
	private static final int TIMER = 1000;
	/** 传递Activity **/
	private Intent intent = new Intent();
	TimeCountUtil timeCountUtil;
	/**
	 * Filled by initData with the stored MOBILE value.
	 */
	private String phone_number;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		//从布局文件中获取布局
		setContentView(R.layout.register);
		//初始化上下文对象
		mContext = ResetPayPswActivity.this;
		//将Activity压入栈中
		App.getInstance().addActivity(this);
		
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		//初始化控件
		initView();
		//初始化数据
		initData();
	}

	@Override
	protected void onPause() {
		
		super.onPause();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		//标题抬头设置
		InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(getResources().getString(R.string.recover_payment_password), true);
		//获取手机号输入框
		bindingMobile_et = (EditText)findViewById(R.id.registerId);
		//添加文本变化监听器
		bindingMobile_et.addTextChangedListener(mobileListener);
		//获取验证码
		getVerifyCode_btn = (Button)findViewById(R.id.next_step_btn);
		// The activity itself handles clicks; onClick only reacts to next_step_btn.
		getVerifyCode_btn.setOnClickListener(this);
		LinearLayout five = (LinearLayout) findViewById(R.id.five);
		LinearLayout six = (LinearLayout) findViewById(R.id.six);
		five.setVisibility(View.GONE);
		six.setVisibility(View.GONE);
		
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		//显示手机号
		SharedPreferences sp = getSharedPreferences("USER_INFO", Activity.MODE_PRIVATE);
		//获取手机绑定状态
		String mobileBindingStatus = sp.getString("MOBILE_BINDING_STATUS", "");
		//获取绑定的手机号
		String mobile = sp.getString("MOBILE", "");
		// Holds the same stored value as the local mobile read just above.
		phone_number = sp.getString("MOBILE", "");
		//如果手机绑定成功,则默认显示手机号码,不可以修改
		if(!StringUtils.isEmpty(mobileBindingStatus) && StringUtils.isEqual(mobileBindingStatus,"1")){
			// The unmasked stored number is kept for the request, while the field shows
			// StringUtils.showPhone's version of it.
			this.mobile = mobile;
			bindingMobile_et.setText(StringUtils.showPhone(mobile));
			bindingMobile_et.setFocusable(false);
		}else if(StringUtils.isEmpty(mobileBindingStatus)||StringUtils.isEqual(mobileBindingStatus, "0")){
			bindingMobile_et.setFocusable(true);
			// Reading the text here, rather than in a watcher, works because
			// getSMSVerificationCode calls initData right before validating.
			this.mobile = bindingMobile_et.getText().toString();
		}
	}
	
	/**
	 * 
	 * 获取短信验证码
	 * @param mobile String 手机号码
	 */
	private void getVerifyCode(String mobile){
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
		map.put("mobilePhone", mobile);
		// msgType is set by onClick before this request; the button path always uses 0.
		map.put("msgType", msgType);
		//获取验证码
		HttpKit.create().startHttpPostWithProgress(mContext, ServerUrl.FORGET_PAYPSW_VERIFYCODE, map, new HttpResp() {
			
			@Override
			public void success(PathMap result) {
				System.out.println(result.toString());
				String flag = result.getString("flag");
				// Only flag "0" moves on to the next step; flag "1" shows an error or redirects to
				// login, and other flags do nothing.
				if(StringUtils.isEqual(flag, "0")){
					String retMsg = result.getString("result");
					Toast.makeText(mContext, retMsg, Toast.LENGTH_SHORT).show(); 
					// Counts 60000 ms in 1000 ms ticks on getVerifyCode_btn.
					TimeCountUtil timeCountUtil  = new TimeCountUtil(ResetPayPswActivity.this, 60 * TIMER, TIMER, getVerifyCode_btn);//构造倒计时对象
			        timeCountUtil.start();//开始计时
			        // Passes the number the code was sent to: the full stored number when bound (the
			        // field shows it masked), the typed one when not.
			        intent.putExtra("bindingMobile_et", mobile);
			        // The intent was pointed at ResetPayPswSecondActivity in onClick; this step
			        // finishes itself so back navigation skips it.
			        startActivity(intent);
			        finish();
			        
			      //失败
				}else if(StringUtils.isEqual(flag, "1")){
					//返回信息
					String errMsg = result.getString("errorMsg");
					//返回码
					String errCode = result.getString("errorCode");
					// With flag "1" and an empty errorCode, no message is shown.
					if(!StringUtils.isEmpty(errCode)){
						//如果SESSION过期
						if(StringUtils.isEqual(errCode, "20014")||StringUtils.isEqual(errCode, "20015")){
							//清除SharedPreferences文件缓存的用户数据
							UserInfo.clearUserInfo(mContext);
							//跳转至登录界面
							Intent intent = new Intent(mContext,LoginActivity.class);
							//创建Bundle
							Bundle bundle = new Bundle();
							//返回码
							bundle.putString("intentCode", errCode);
							//放置bundle
							intent.putExtras(bundle);
							//跳转
							startActivity(intent);
							//关闭当前Activity
							ResetPayPswActivity.this.finish();
						}else{
							//Toast提示
							Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show(); 
						}
					}
					
				}
				
			}
			
			// A failed request gives the user no feedback and leaves the screen as it was.
			@Override
			public void fail(HttpError result) {
				
			}
		});
	}
	
	/**
	 * 显示手机号码的文本变化监听器
	 */
	private TextWatcher mobileListener = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	/**
	 * 倒数计时代码块
	 */
	Handler regVerifyCodeTimer = new Handler();
	/**
	 * Each run decrements timer and, while it is still positive, reposts itself after 1000 ms with
	 * the button disabled; at 0 it restores the retry label and the clickable button.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Decrements before the check, so starting from 80 the first label shows 79 and the
			// 80th run reaches 0 and resets the button.
			timer--;
			if (timer > 0) {
				getVerifyCode_btn.setText(timer + "S后重新发送");
				regVerifyCodeTimer.postDelayed(this, TIMER);

				getVerifyCode_btn.setClickable(false);
				getVerifyCode_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_corner_btn));
				getVerifyCode_btn.setTextColor(getResources().getColor(R.color.jucai_white));
			}else {
				// The label is read through mContext here, while the other resources use the
				// activity directly.
				getVerifyCode_btn.setText(mContext.getResources().getString(R.string.again_get_verify_code));
				getVerifyCode_btn.setClickable(true);
				getVerifyCode_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.recharge_btn_selector));
				getVerifyCode_btn.setTextColor(getResources().getColor(R.color.jucai_blue));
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
	
	/**
	 * 点击获取验证码的监听方法
	 */
	private void getSMSVerificationCode() {
		//初始化电话号码
		initData();
		//如果手机号码不为空,且手机号码校验成功
		if(!StringUtils.isEmpty(mobile) && StringUtils.checkMobileNumber(mobile)){
			//获取短信验证码
			getVerifyCode(mobile);
		//如果手机号码不为空,但手机号码校验失败
		}else if(!StringUtils.isEmpty(mobile) && !StringUtils.checkMobileNumber(mobile)){
			//Toast提示
			Toast.makeText(mContext, "手机号码错误,请检查后重试", Toast.LENGTH_SHORT).show(); 
		//如果手机号码为空
		}else if(StringUtils.isEmpty(mobile)){
			//Toast提示
			Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show(); 
		}
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		//点击获取验证码模块
		case R.id.next_step_btn:{

			// A fresh explicit intent on every click, so extras from an earlier attempt are not
			// carried over.
			intent = new Intent(this, ResetPayPswSecondActivity.class);
			//设置消息体类型为短信
			msgType = 0;
			//点击获取验证码的监听方法
			getSMSVerificationCode();
			break;
		}
		}
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
}
