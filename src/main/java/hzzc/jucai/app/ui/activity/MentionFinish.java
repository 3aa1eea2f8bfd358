/*
 * Shows the result of a withdrawal from values passed in by the previous step, and sends the user
 * back to the main tab screen on confirm or back. Its four hooks from BaseActivity_Invest split
 * the work: initView binds the views, initData reads the extras, setContent fills the views from
 * both, and initListener wires the button. setContent therefore depends on the first two having
 * run.
 */
package hzzc.jucai.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import hzzc.jucai.app.R;
import hzzc.jucai.app.ui.base.BaseActivity_Invest;
import hzzc.jucai.app.utils.InitVCommView;

/**
 * 提现完成：extras bankName、bankNo（卡号后四位）、withdraw_money（提现金额）、mentionMoney（提现前可用余额，已格式化）
 */
public class MentionFinish extends BaseActivity_Invest {
    private String bankName;
    private String bankNo;
    private String withdraw_money;
    private String mentionMoney;
    private TextView tv_withdraw_money;
    private TextView tv_bank;
    private TextView tv_mention_money;
    private Button ok;

    @Override
    public void initView() {
        setContentView(R.layout.mention_finish);
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(getResources().getString(R.string.accout_mention), true);
        tv_withdraw_money = (TextView) findViewById(R.id.tv_withdraw_money);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_mention_money = (TextView) findViewById(R.id.tv_mention_money);
        ok = (Button) findViewById(R.id.ok);
    }

    @Override
    public void initData() {
        // getExtras returns null when the starting intent carried no extras, so the caller must
        // always put them.
        Bundle bundle = getIntent().getExtras();
        bankName = bundle.getString("bankName");
        bankNo = bundle.getString("bankNo");
        withdraw_money = bundle.getString("withdraw_money");
        mentionMoney = bundle.getString("mentionMoney");
    }

    @Override
    public void setContent() {
        tv_withdraw_money.setText(getResources().getString(R.string.yuan) + withdraw_money);
        // For example, bankName 工商银行 and bankNo 1234 give 工商银行（尾号1234）.
        tv_bank.setText(bankName + "（尾号" + bankNo + "）");
        tv_mention_money.setText(getResources().getString(R.string.yuan) + mentionMoney);
    }

    @Override
    public void initListener() {
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToUserCenter();
            }
        });
    }

    /**
     * 回到已打开的主界面（我的），提现页一并关闭
     */
    private void backToUserCenter() {
        Intent intent = new Intent(this, MainTabActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing MainTabActivity in the task is brought
        // forward and every activity above it is finished, instead of a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Routed to the same exit so that going back never returns to the withdrawal form.
     */
    public void onBackClick(View view) {
        backToUserCenter();
    }
}
