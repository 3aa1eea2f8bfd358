/*
 * Collects everything needed to bind a new bank card: the number, issuing bank, account location,
 * branch and the mobile number held by the bank. It validates these in a fixed order and posts
 * them to the binding endpoint. The bank and location pickers are separate screens started for a
 * result, and onActivityResult copies their ids into fields that bankSubmit reads later, so a
 * submit sends whatever was picked last. A successful bind leads to setting a payment password.
 * Back, Home and the on-screen back button all open logoutDialog instead of closing directly.
 */
package hzzc.jucai.app.ui.bank.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.activity.LoginActivity;
import hzzc.jucai.app.ui.bean.UserInfo;
import hzzc.jucai.app.ui.more.safe.activity.SetPayPswNewActivity;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.ReClick;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;
import hzzc.jucai.app.widget.cascade.activity.BaseActivity;
import hzzc.jucai.app.widget.view.XEditText;
import hzzc.jucai.app.widget.wheel.WheelView;

/**
 * 新添加银行卡
 */
public class BankBindingNewActivity extends BaseActivity implements View.OnClickListener {

	/** 选择开户行地址 **/
	private TextView provice;
	/** 选择开户银行 **/
	private TextView bankMechanism;
	/** 银行开户行 **/
	private EditText bankBranch_et;

	private EditText bankBingdingMobile_et;
	private ImageButton login_close_button;
	private Context context;
	/** 开户行地址名称 **/
	private String provice_str;
	/** 银行卡号 **/
	private XEditText mCustomSeparatorEdit;
	/** 用户姓名 **/
	private String realname;
	/** 银行卡号 **/
	private String bankNumber;
	/** 银行卡类型 **/
	private String cardType;
	/** 银行卡号 **/
	private String cardNumber;
	private InputMethodManager imm;
	private String bankname;
	/** 省市区 **/
	private static String provinceId ;
	private static String cityId ;
	private static String area ;
	/**
	 * Static, so a bank id picked on one instance of this screen persists for later instances in
	 * the same process until a new pick overwrites it.
	 */
	private static String bankId;
    /**省份wheel*/
	private WheelView mViewProvince;
    /**城市wheel*/
	private WheelView mViewCity;
    /**地区(县)wheel*/
	private WheelView mViewDistrict;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_build_new);
		context = this;
		// getBundle must run before initView, which takes a substring of realname without a null
		// or empty check; the launching intent must therefore supply a non-empty realname.
		getBundle();
		initView();
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
		// Starts the location picker with request code 0; its reply is recognised in
		// onActivityResult by result code 4 alone.
		case R.id.select_provnce://选择开户省份
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			Intent intent = new Intent(this, BankBindingNewCascadeActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.binding://提交
			// As on the first screen, cardNumber is cleared and check() refreshes it before the
			// double-tap guard, when the field has text.
			String bankCard = mCustomSeparatorEdit.getText().toString();
			cardNumber = null;
			if(!StringUtils.isEmpty(bankCard)){
				check(bankCard);
			}
			// Checks run in order (card present, checksum, bank picked, location picked, branch
			// filled, mobile valid), and the first failure shows its toast and stops the submit.
			if (!ReClick.isDoubleClick()) {
				if(StringUtils.isEmpty(cardNumber)){
					Toast.makeText(context, "请输入银行卡", Toast.LENGTH_SHORT).show();
					return;
				}
				//判断银行卡在输入过程中的准确性，针对用户请求失败之前给予的提示
				if (!CheckBankCard.checkBankCard(cardNumber)) {
					Toast.makeText(context, "输入的银行卡号有误,请重新输入", Toast.LENGTH_SHORT).show();
					return;
				}
				String mechanism = bankMechanism.getText().toString();
				// The labels keep their placeholder resource text until a picker result replaces
				// it, so equality with the placeholder means nothing was chosen.
				if(mechanism.equals(getResources().getString(R.string.bank_select))){
					Toast.makeText(context, "请选择开户行", Toast.LENGTH_SHORT).show();
					return;
				}
				String citys = provice.getText().toString();
				if(citys.equals(getResources().getString(R.string.select_address))){
					Toast.makeText(context, "请选择开户行地址", Toast.LENGTH_SHORT).show();
					return;
				}
				String branch = bankBranch_et.getText().toString();
				if(StringUtils.isEmpty(branch)){
					Toast.makeText(context, getResources().getString(R.string.enter_bank), Toast.LENGTH_SHORT).show();
					return;
				}
				String mobile = bankBingdingMobile_et.getText().toString();
				// The empty check comes first, so checkMobileNumber only sees non-empty input.
				if(StringUtils.isEmpty(mobile) || !StringUtils.checkMobileNumber(mobile)){
					Toast.makeText(context, getResources().getString(R.string.enter_bank_phone), Toast.LENGTH_SHORT).show();
					return;
				}
				bankSubmit();
			}
			break;

		default:
			break;
		}
    }
	/** 获取姓名 **/
	private void getBundle() {
		realname = getIntent().getExtras().getString("realname");// 用户真实姓名
	}

	private void initView() {
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		InitVCommView.create(getWindow().getDecorView()
				.findViewById(android.R.id.content))
				.initView(getResources().getString(R.string.bank_binding), true);
		provice = (TextView) findViewById(R.id.provice);//选择开户地址
		LinearLayout select_provnce = (LinearLayout) findViewById(R.id.select_provnce);// 选择开户行地址
		mCustomSeparatorEdit = (XEditText) findViewById(R.id.custom_edit_text);//银行卡号
		Button binding = (Button) findViewById(R.id.binding);//提交
		bankBranch_et = (EditText) findViewById(R.id.bankBranch);//银行开户行
		bankBingdingMobile_et = (EditText) findViewById(R.id.bankBingdingMobile);//银行预留手机号
		// 显示用户真实姓名
		TextView user_name = (TextView) findViewById(R.id.user_name);

		// Unlike the first binding screen there is no space after the asterisk: a two-character
		// name shows "*" followed by its second character.
		user_name.setText("*" + realname.substring(1, realname.length()));

		select_provnce.setOnClickListener(this);
		binding.setOnClickListener(this);
		
		bankMechanism = (TextView) findViewById(R.id.bankMechanism);// 选择开户银行
		bankMechanism.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(BankBindingNewActivity.this,
						BankCardListActivity.class);
				// Request code 16 pairs with the result code 16 checked in onActivityResult.
				startActivityForResult(intent, 16);
			}
		});
		
		mCustomSeparatorEdit.setPattern(new int[] { 4, 4, 4, 4, 3 });
		mCustomSeparatorEdit.setSeparator(" ");
		mCustomSeparatorEdit
				.setOnTextChangeListener(new XEditText.OnTextChangeListener() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 监听keyCode，进行逻辑处理
		// Back and Home are kept from super, whose back handling would close the screen under the dialog.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode()==KeyEvent.KEYCODE_HOME) {
			// The dialog opens only on ACTION_DOWN, so one key press shows one dialog; the
			// matching ACTION_UP is still consumed by returning true.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				logoutDialog();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request whose result code is 4 is treated as a location pick, and its data must
		// carry extras holding the three codes and the display string.
		if (resultCode == 4) {
			Bundle bankBundle = data.getExtras();
			mCurrentProvinceCode = bankBundle.getString("mCurrentProvinceCode");//省
			mCurrentCityCode = bankBundle.getString("mCurrentCityCode");//市
			mCurrentDistrictCode = bankBundle.getString("mCurrentDistrictCode");//县
			provice.setText(bankBundle.getString("provice_str"));//返回地址
			
		}

		// Both codes must be 16, so a location result can never overwrite the bank choice.
		if(requestCode == 16 && resultCode == 16){
			Bundle bankBundle = data.getExtras();
			bankId = bankBundle.getString("accountBankId");
			bankMechanism.setText(bankBundle.getString("accountBankName"));
		}
	}

	/** 检查银行卡号方法 **/
	private String check(String cardNo){
		cardNumber = cardNo;
		// 去掉空格
		cardNumber = cardNumber.replaceAll(" ","");
		if(!(cardNumber.length() == 16 || cardNumber.length() == 19)){
			Log.i("----","卡号位数无效");
		}
		
		if(CheckBankCard.checkBankCard(cardNumber)){
			Log.i("----","卡号校验成功");
		}else{
			Log.i("----","卡号校验失败");	
		}
		
		if(cardNumber.startsWith("62")){
			Log.i("----","中国银联卡");
		}else{
			Log.i("----","国外的卡，或者旧银行卡，暂时没有收录");
		}
		// The bank name from the BIN lookup must be non-null, because startsWith is called on it
		// next.
		String name = BankCardBin.getNameOfBank(cardNumber, 0);
		Log.i("Bankinfo","BankInfo===name="+name);
		// 农业银行19位卡号可查出开户地
		if(name.startsWith("农业银行") && cardNumber.length() == 19){
			name = ABCBankAddr.getAddrOfBank(cardNumber.substring(6, 10));
			System.out.println("开户地:" + name);
		}
		return cardNumber;
	}

	/** 绑定银行卡 */
	private void bankSubmit() {
		// A missing user id or token is sent as an empty string rather than blocking the request.
		SharedPreferences userInfo = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        String userId = userInfo.getString("USER_ID", "");
        String token = userInfo.getString("TOKEN", "");

		PathMap map = new PathMap();
		map.put("userId", userId);
		map.put("token", token);
		map.put("cardNo", cardNumber);// 银行卡卡号
		map.put("branch", bankBranch_et.getText().toString());// 开户行的具体位置
		map.put("provinceId", mCurrentProvinceCode);// 省
		map.put("cityId", mCurrentCityCode);// 市县
		map.put("area", mCurrentDistrictCode);// 县乡
		map.put("mobile", bankBingdingMobile_et.getText().toString());// 银行预留手机号
		map.put("bankId", bankId);// 开户银行
		// These are sent as integer 0, whereas the first binding screen passes card type as the
		// string "0".
		map.put("isDefault", 0);// 是否默认银行卡
		map.put("cardType", 0);// 银行卡类型

		HttpKit.create().startHttpPostWithProgress(this,
                ServerUrl.BINDING_BANKCARD, map, new HttpResp() {

					@Override
					public void success(PathMap result) {
						String flag = result.getString("flag");
						// Only flag "0" counts as success; flag "1" is handled below, and any
						// other flag value, including a missing one, produces no feedback.
						if (StringUtils.isEqual(flag, "0")) {
							Toast.makeText(context, "绑定银行卡成功",
									Toast.LENGTH_SHORT).show();
							bound();
						}else if(StringUtils.isEqual(flag, "1")){

                            String errMsg = result.getString("errorMsg");
                            String errCode = result.getString("errorCode");
                            // A flag "1" reply with an empty errorCode shows nothing, even when
                            // errorMsg is set.
                            if(!StringUtils.isEmpty(errCode)){
                                // These two codes clear the stored user info and open
                                // LoginActivity with the code as intentCode; this screen is
                                // finished so back does not return to it.
                                if(StringUtils.isEqual(errCode, "20014")||StringUtils.isEqual(errCode, "20015")){
                                    UserInfo.clearUserInfo(context);
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("intentCode", errCode);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
                                }else{
                                    Toast.makeText(BankBindingNewActivity.this.context, errMsg, Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
					}

					@Override
					public void fail(HttpError result) {
						// Every transport-level failure gets the same generic toast, and the form
						// keeps its input so the user can submit again.
						Toast.makeText(context, "绑定银行卡失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/** 绑定成功后设置交易密码 */
	protected void bound() {
		startActivity(new Intent(context, SetPayPswNewActivity.class));
		// Finishing here means back from the payment-password screen does not return to the
		// filled-in form.
		finish();
	}

	public void onBackClick(View view) {
		logoutDialog();
	}
	protected void logoutDialog(){
		AlertDialog dlg = new AlertDialog.Builder(this).create();	
		// show() comes before the window content is replaced, so the custom layout set next takes
		// the place of the dialog's default content.
		dlg.show();
		Window window = dlg.getWindow();
        window.setContentView(R.layout.jucai_exit_new_dialog);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ((TextView)window.findViewById(R.id.exit_background)).setText(R.string.new_no_bank);
        ((TextView)window.findViewById(R.id.exit_route)).setText(R.string.new_bank_hint);
	    TextView ok = (TextView)window.findViewById(R.id.btn_ok);
		 ok.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
                    SharedPreferences preferences =
                            getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                    // Records in the USER_INFO preferences that the user chose to leave without a
                    // card; apply() writes asynchronously before the screen closes.
                    preferences.edit().putBoolean("CANCEL_DIALOG", true).apply();
	            	finish();
	            }
	        });
	    TextView cancel = (TextView)window.findViewById(R.id.btn_cancel);
	    cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
         	   // Cancel only dismisses the dialog, so the user stays on the form with the input
         	   // intact.
         	   dlg.cancel();
            }
        });
	}
}
