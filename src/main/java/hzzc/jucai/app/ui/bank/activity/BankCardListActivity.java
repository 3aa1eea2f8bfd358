/*
 * Lets the user pick an account-opening bank and hands the choice back to the screen that started
 * this one for a result. onCreate binds mListView through ButterKnife and sets this activity as
 * the item click listener. Each onResume fetches the bank list with a GET, rebuilds bankCardLists
 * from result.bankList and attaches a new adapter over it. A tap reads the entry at the same
 * position in bankCardLists, so the list and the adapter must stay in step.
 */
package hzzc.jucai.app.ui.bank.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.bank.adapter.BankCardListAdapter;
import hzzc.jucai.app.ui.bank.bean.BankCardList;
import hzzc.jucai.app.utils.AndroidAsyncHttpHelper;
import hzzc.jucai.app.utils.InitVCommView;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class BankCardListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{
    @BindView(R.id.list_view)
    ListView mListView;
    BankCardListAdapter mAdapter;
    /**
     * Shared between the response handler, which refills it, and onItemClick, which reads it by
     * position.
     */
    private List<BankCardList> bankCardLists = new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_list_view);
        // Must follow setContentView, since binding looks up list_view in the inflated layout;
        // mListView is null before it.
        ButterKnife.bind(this);
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView("选择开户行", true);
        mListView.setOnItemClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        getBankCardList();

    }
    private void getBankCardList() {
        AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
        // Unlike the card request in BankCardActivity, this call passes no user id or token.
        mAsyncHttpHelper.get(this, ServerUrl.BANK_LIST, null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    // A missing result or bankList key makes get return null and the loop throw;
                    // this happens before the clear, so the old list and adapter stay in place.
                    JsonNode contents = objectMapper.readTree(new String(responseBody)).get("result").get("bankList");
                    // the list is reloaded on every resume, so drop the previous entries
                    bankCardLists.clear();
                    for (int i = 0; i < contents.size(); i++) {
                        BankCardList bankCardList = new BankCardList();
                        bankCardList.setAccountBankId(contents.get(i).get("accountBankId").getIntValue());
                        bankCardList.setAccountBankName(contents.get(i).get("accountBankName").getTextValue());
                        bankCardLists.add(bankCardList);
                    }
                    // A new adapter is built on every successful load, over the same list object
                    // that onItemClick indexes.
                    mAdapter = new BankCardListAdapter(BankCardListActivity.this, bankCardLists);
                    mListView.setAdapter(mAdapter);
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The id is sent as a string, e.g. id 3 arrives as "3", so the caller must read it with
        // getStringExtra.
        intent.putExtra("accountBankId",String.valueOf(bankCardLists.get(position).getAccountBankId()));
        intent.putExtra("accountBankName",bankCardLists.get(position).getAccountBankName());
        // Result code 16 is what the calling screen has to match in onActivityResult; onBackClick
        // finishes without setting any result.
        setResult(16,intent);
        finish();
    }

    public void onBackClick(View v) {
        finish();
    }
}
