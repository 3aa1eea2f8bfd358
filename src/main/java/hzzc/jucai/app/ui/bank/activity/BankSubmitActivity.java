/*
 * Second card-binding step built on BankBindingNewActivity: it fills the holder name from stored
 * user info, shows the step-one card number locked, and makes back and success simply close
 * screens.
 */
package hzzc.jucai.app.ui.bank.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import hzzc.jucai.app.R;

/**
 * 绑定银行卡第二步：第一步输入的卡号，加开户行、地址、支行和预留手机号，提交同BankBindingNewActivity
 */
public class BankSubmitActivity extends BankBindingNewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 第一步不传姓名，取实名认证的姓名（BankCardActivity只在有姓名时进入绑卡）
		getIntent().putExtra("realname", getSharedPreferences("USER_INFO", Context.MODE_PRIVATE)
				.getString("REAL_NAME", ""));
		super.onCreate(savedInstanceState);
		// 绑定的是第一步输入的卡号
		EditText custom_edit_text = (EditText) findViewById(R.id.custom_edit_text);
		custom_edit_text.setText(getIntent().getExtras().getString("number"));
		custom_edit_text.setEnabled(false);
	}

	/** 返回第一步，不弹注册流程的离开提示 */
	@Override
	protected void logoutDialog() {
		finish();
	}

	/** 绑定成功：关掉第一步，回到银行卡页（它在onResume里重新取卡） */
	@Override
	protected void bound() {
		BankBindingActivity.instance.finish();
		finish();
	}
}
