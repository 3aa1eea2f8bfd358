/*
 * Shows the result of an offline recharge: the amount and serial number from the "str_money" and
 * "str_serialNumber" extras are displayed, and the ok button returns to MainTabActivity.
 * setContent needs both the views bound in initView and the strings read in initData, so it must
 * run after both.
 */
package hzzc.jucai.app.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import hzzc.jucai.app.R;
import hzzc.jucai.app.ui.base.BaseActivity_Invest;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.StringUtils;

/**
 * 线下充值完成
 */
public class OffLineRechargeFinish extends BaseActivity_Invest {
    private String str_money;
    private String str_serialNumber;
    private TextView tv_money;
    private TextView tv_serialNumber;
    private Button ok;

    @Override
    public void initView() {
        setContentView(R.layout.activity_offline_recharge_finish);
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(getResources().getString(R.string.user_recharge_offline_finish), false);
        //        实例化控件
        tv_money = (TextView) findViewById(R.id.tv_money);//充值金额
        tv_serialNumber = (TextView) findViewById(R.id.tv_serialNumber);//充值订单
        ok = (Button) findViewById(R.id.ok);


    }

    @Override
    public void initData() {
        str_money = getIntent().getStringExtra("str_money");
        str_serialNumber = getIntent().getStringExtra("str_serialNumber");
    }

    @Override
    public void setContent() {
        // The amount is shown as the yuan string resource followed by the currencyFormat of the
        // extra.
        tv_money.setText(getResources().getString(R.string.yuan) + StringUtils.currencyFormat(str_money));
        tv_serialNumber.setText(str_serialNumber);
    }

    @Override
    public void initListener() {
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after starting the main tab screen removes this page, so back does not
                // return to it.
                startActivity(new Intent(OffLineRechargeFinish.this, MainTabActivity.class));
                finish();
            }
        });
    }
}
