/*
 * Lets the signed-in user redeem a typed code. Tapping the exchange button reads the text field
 * and, if it is not empty, posts the code with the user id and token from the USER_INFO
 * preferences to ServerUrl.CREDIT_MALL_CDK. A flag of 0 shows a success toast and closes the
 * screen. A flag of 1 either sends the user to LoginActivity for codes 20014 or 20015 or shows the
 * server's message in a toast.
 */
package hzzc.jucai.app.ui.bonus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.activity.LoginActivity;
import hzzc.jucai.app.ui.bean.UserInfo;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;

public class ExchangeActivity extends Activity implements View.OnClickListener{

    private Context mContext;

    private TextView mTxtExchange;
    private EditText mEtCDK;

    /**
     * Holds the text read at click time; bonusExchange reads it from here rather than from the
     * field.
     */
    private String mCDK;
    private String mUserId, mToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jucai_bonus_exchange);
        mContext = this;

        initViews();
        initListener();
        initData();
        // The credentials are loaded here, before any click can trigger bonusExchange; both
        // default to an empty string if absent.
        getUserInfo();
    }

    private void initViews() {
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(getResources().getString(R.string.accout_bonus), true);

        mEtCDK = (EditText)findViewById(R.id.et_cdk);
        mTxtExchange = (TextView)findViewById(R.id.txt_bonus_exchange);
    }

    private void initListener(){
        mTxtExchange.setOnClickListener(this);
    }

    private void initData() {

    }


    private void getUserInfo() {
        SharedPreferences mUserInfo = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        mUserId = mUserInfo.getString("USER_ID", "");
        mToken = mUserInfo.getString("TOKEN", "");
    }

    private void bonusExchange() {
        // the code is user input, so it is encoded before going into the query string
        String url = ServerUrl.CREDIT_MALL_CDK + "?userId=" + mUserId + "&token=" + mToken + "&cdk=" + Uri.encode(mCDK);
        // All parameters travel in the URL query, so the form map is null.
        HttpKit.create().startHttpPostWithProgress(mContext, url, null, new HttpResp() {
            @Override
            public void success(PathMap result) {
                String flag = result.getString("flag");
                // On success the activity closes at once; any flag other than "0" or "1" is
                // silently ignored.
                if (StringUtils.isEqual(flag, "0")) {
                    CustomToast.showToast(mContext, "兑换成功", Toast.LENGTH_SHORT);
                    finish();
                } else if (StringUtils.isEqual(flag, "1")) {
                    String errMsg = result.getString("errorMsg");
                    String errCode = result.getString("errorCode");
                    if (!StringUtils.isEmpty(errCode)) {
                        // Same session handling as the bonus history screen: stored user info is
                        // cleared and LoginActivity receives the error code as intentCode.
                        if (StringUtils.isEqual(errCode, "20014") || StringUtils.isEqual(errCode, "20015")) {
                            UserInfo.clearUserInfo(mContext);
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("intentCode", errCode);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } else {
                            CustomToast.showToast(mContext, errMsg, Toast.LENGTH_SHORT);
                        }
                    }
                }
            }

            @Override
            public void fail(HttpError httpError) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_bonus_exchange:
                // The code is read only on tap, so later edits to the field take effect on the
                // next tap.
                mCDK = mEtCDK.getText().toString();
                if (StringUtils.isEmpty(mCDK)) {
                    CustomToast.showToast(mContext, "请输入验证码", Toast.LENGTH_SHORT);
                } else {
                    bonusExchange();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 返回
     */
    public void onBackClick(View view) {
        finish();
    }
}
