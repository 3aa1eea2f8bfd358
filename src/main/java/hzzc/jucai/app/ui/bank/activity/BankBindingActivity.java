/*
 * Collects a bank card number as the first step of binding a card, showing the user's name with
 * its first character masked. The next button reads the grouped digits, and check() fills
 * cardNumber with the spaces removed. The emptiness and checksum tests then run on that value, and
 * a number that passes is sent to BankSubmitActivity. onCreate publishes the current screen
 * through the static instance field.
 */
package hzzc.jucai.app.ui.bank.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.ReClick;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.widget.view.XEditText;

public class BankBindingActivity extends Activity {

	/** 当前类引用 **/
	public static BankBindingActivity instance = null;
	/** 用户姓名 **/
	private String realName;
	/** 输入框 **/
	private XEditText mCustomSeparatorEdit;
	/** 输入法 **/
	private InputMethodManager imm;
	private Context context;
	private String cardNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_binding);
		context = this;
		instance = this;
		// getBundle must come first because initView reads realName to build the masked name
		// label.
		getBundle();
		initView();
	}

	// 步骤一下一步
	private View.OnClickListener stepBank = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Hides the keyboard before any toast or navigation so the result is not covered by
			// the input method.
			imm.hideSoftInputFromWindow(
					v.getWindowToken(), 0);
			String bankCard = mCustomSeparatorEdit.getText().toString();
			// cardNumber is cleared and then set by check(), with spaces removed, so the checks
			// below read that field rather than the raw text. It runs before the double-tap guard,
			// even on a tap that is then ignored.
			cardNumber = null;
			if(!StringUtils.isEmpty(bankCard)){
				check(bankCard);
			}
			
			// Taps that ReClick reports as repeats skip validation and navigation, which prevents
			// a second BankSubmitActivity from being started.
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
				
				Intent intent = new Intent(BankBindingActivity.this,
						BankSubmitActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("number", cardNumber);
				// This screen always sends card type "0" as a string next to the stripped number.
				bundle.putString("cardType", "0");
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		}
	};

	/** 获取上一个页面传过来的值 */
	private void getBundle() {
		// Requires the launching intent to carry extras; realName may still be absent, and
		// initView checks for that case.
		realName = getIntent().getExtras().getString("realName");
	}

	private void initView() {
		InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content))
		.initView(getResources().getString(R.string.bank_binding), true);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		TextView top_txt = (TextView) findViewById(R.id.top_txt);// 顶部提示
		top_txt.setText(Html.fromHtml("为了保证账户资金安全，请绑定认证用户本人银行卡。"));
		// 显示用户真实姓名
		TextView user_name = (TextView) findViewById(R.id.user_name);
		if (!StringUtils.isEmpty(realName)) {
			// 首字换作 *号
			user_name.setText("* " + realName.substring(1, realName.length()));
		}
		
		Button setp = (Button) findViewById(R.id.setp);// 下一步
		mCustomSeparatorEdit = (XEditText) findViewById(R.id.custom_edit_text);
		// Groups the digits 4-4-4-4-3, so 19 digits appear as five space-separated blocks; check()
		// removes those spaces before validation.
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
		setp.setOnClickListener(stepBank);
	}

	public void onBackClick(View view) {
		finish();
	}
	
	/** 检查银行卡号方法 **/
	private String check(String cardNo){
		// Writes the shared field directly; the caller here relies on this side effect rather than
		// on the return value.
		cardNumber = cardNo;
		// 去掉空格
		cardNumber = cardNumber.replaceAll(" ","");
		if(!(cardNumber.length() == 16 || cardNumber.length() == 19)){
		}
		
		if(CheckBankCard.checkBankCard(cardNumber)){
		}else{
		}
		
		if(cardNumber.startsWith("62")){
		}else{
		}
		String name = BankCardBin.getNameOfBank(cardNumber, 0);
		// 农业银行19位卡号可查出开户地
		if(name.startsWith("农业银行") && cardNumber.length() == 19){
			// For a 19-digit number starting with the Agricultural Bank name, characters 7 to 10
			// are looked up, and the resulting location is only printed, not kept.
			name = ABCBankAddr.getAddrOfBank(cardNumber.substring(6, 10));
			System.out.println("开户地:" + name);
		}
		return cardNumber;
	}
}
