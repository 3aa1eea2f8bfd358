/*
 * Shows the signed-in user's bound bank card, or an add button when none is bound, and opens the
 * binding screen from that button. onCreate builds the title bar and views and reads the user id
 * and token from the USER_INFO preferences. onResume then posts them to the bank card list
 * endpoint, so the card is fetched again each time the screen comes back to the front, including
 * after binding. getSP must run before getBankCardInfo, since the request sends those fields. The
 * response handler switches between the card row and the empty state.
 */
package hzzc.jucai.app.ui.bank.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.utils.AndroidAsyncHttpHelper;
import hzzc.jucai.app.utils.CommonMethod;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;

import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class BankCardActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mImgBank;
    private TextView mBankName;
    private TextView mBankNO;
    private TextView mNoBank;
    private ImageView mImageView;
    private LinearLayout mRLBank;
    /**
     * Both are read once in getSP from USER_INFO, default to an empty string when the key is
     * absent, and are sent unchanged with each card request.
     */
    private String token;
    private String userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(getResources().getString(R.string.accout_bankcard), true);
        initViews();
        // Runs after initViews and before the first onResume, so the id and token are loaded
        // before any request is posted.
        getSP();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the card after returning from
        // BankBindingActivity.
        getBankCardInfo();
    }

    private void initViews() {
        mRLBank = (LinearLayout) findViewById(R.id.rl_bank);
        mImgBank = (ImageView) findViewById(R.id.img_bank);
        mBankName = (TextView) findViewById(R.id.tv_bank_name);
        mBankNO = (TextView) findViewById(R.id.tv_bank_no);
        mNoBank = (TextView) findViewById(R.id.tv_no_bank);
        mImageView = (ImageView) findViewById(R.id.image_view);
        // The add image starts out visible and clickable; it is hidden once a card is found.
        mImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.add));
        mImageView.setOnClickListener(this);
    }

    /**
     * 获取用户信息
     **/
    private void getSP() {
        SharedPreferences userInfo = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        userId = userInfo.getString("USER_ID", "");
        token = userInfo.getString("TOKEN", "");
    }

    private void getBankCardInfo() {
        AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
        Map<String, Object> map = new PathMap();
        map.put("userId", userId);
        map.put("token", token);
        mAsyncHttpHelper.post(this, ServerUrl.BANKCARD_LIST, map, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    // Walks result.page.list; if any of those keys is missing, get returns null
                    // and the next call throws, which the catch below handles, leaving the views
                    // as they were.
                    JsonNode contents = objectMapper.readTree(new String(responseBody)).get("result").get("page").get("list");
                    // An empty list shows the no-card text and the add button; one or more entries
                    // show the card row instead.
                    if (contents.size() != 0) {
                        mRLBank.setVisibility(View.VISIBLE);
                        mNoBank.setVisibility(View.GONE);
                        mImageView.setVisibility(View.GONE);
                        // Each pass writes the same three views, so with two cards the row ends up
                        // showing the second one.
                        for (int i = 0; i < contents.size(); i++) {
                            mImgBank.setBackgroundResource(CommonMethod.withdrawCashIcon(contents.get(i).get("bankId").getIntValue()));
                            mBankName.setText(contents.get(i).get("bankName").getTextValue());
                            // The shown number joins the outputs of bankNumberFormat and
                            // showBankCard, each given the raw cardNo.
                            mBankNO.setText(StringUtils.bankNumberFormat(contents
                                    .get(i).get("cardNo").getTextValue())+StringUtils.showBankCard(
                                    contents.get(i).get("cardNo").getTextValue()));
                        }
                    } else {
                        mRLBank.setVisibility(View.GONE);
                        mImageView.setVisibility(View.VISIBLE);
                        mNoBank.setVisibility(View.VISIBLE);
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
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_view:
                // REAL_NAME is read at click time rather than in getSP, so a name saved after this
                // screen opened is still seen.
                SharedPreferences userInfo = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                String realName = userInfo.getString("REAL_NAME", "");
                // Binding needs a real name, which is passed to BankBindingActivity under the
                // realName key; an empty value only shows a toast and starts nothing.
                if (!StringUtils.isEmpty(realName)) {
                    Intent intent = new Intent(BankCardActivity.this, BankBindingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("realName", realName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    CustomToast.showToast(this, "未实名认证，不能绑定银行卡。", Toast.LENGTH_SHORT);
                }

                break;
            default:
                break;
        }
    }
}
