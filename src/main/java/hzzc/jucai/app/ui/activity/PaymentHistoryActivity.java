/*
 * Shows a logged-in user's received repayments as a paged list, with summary totals above it.
 * onCreate binds the views and reads userId and token from shared preferences. The first onResume
 * then starts the list request and the totals request, installs the pull-to-refresh and load-more
 * listeners, and attaches an adapter over pathMapList, which the list callback fills in place. The
 * page, pageNo and loadMore fields are shared by the listeners and the response handler: they
 * choose which page to fetch and whether its rows replace or extend the list. Tapping a row opens
 * a detail screen with values copied from that row.
 */
package hzzc.jucai.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.adapter.PaymentHistoryAdapter;
import hzzc.jucai.app.ui.bean.UserInfo;
import hzzc.jucai.app.utils.AndroidAsyncHttpHelper;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;
import hzzc.jucai.app.utils.json.Json;
import hzzc.jucai.app.widget.view.RefreshAndReadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class PaymentHistoryActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.img_back) ImageView imgBack;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.image_view) ImageView imageView;
    @BindView(R.id.text_view) TextView textView;
    @BindView(R.id.comm_top) RelativeLayout commTop;

    @BindView(R.id.tv_already_collection) TextView tvAlreadyCollection;
    @BindView(R.id.tv_already_collections) TextView tvAlreadyCollections;
    @BindView(R.id.tv_total_already_collection_periods) TextView tvTotalAlreadyCollectionPeriods;
    @BindView(R.id.tv_pending_payment) TextView tvPendingPayment;
    @BindView(R.id.tv_pending_payments) TextView tvPendingPayments;
    @BindView(R.id.tv_pending_payment_periods) TextView tvPendingPaymentPeriods;

    @BindView(R.id.no_data) TextView noData;
    @BindView(R.id.comm_list) RefreshAndReadMoreListView commList;
    private PaymentHistoryAdapter mAdapter;
    /**
     * The adapter holds this list by reference, so responses clear it or append to it in place and
     * then notify the adapter, rather than assigning a new list.
     */
    private List<PathMap> pathMapList = new ArrayList<>();
    /**
     * Read from shared preferences in userInfo, and an empty string when nothing is stored; both
     * values are concatenated into every request URL.
     */
    public String userId;
    public String token;
    /**
     * The total number of records reported by the server; it is used only to derive pageNo.
     */
    private int count;
    /**
     * The number of 10-row pages, recalculated on every successful list response; it stays 0 until
     * the first response arrives, which blocks load-more until then.
     */
    private  int pageNo;
    /**
     * The 1-based page that the next request asks for; refresh resets it to 1 and load-more
     * increments it.
     */
    private int page = 1;
    /**
     * True while fetching a further page, so its rows are appended; false on refresh, so the rows
     * replace the list.
     */
    private boolean loadMore = false;
    private Context mContext;
    /**
     * These four totals arrive as strings from the totals response and are rendered only by
     * initData.
     */
    private String mAlreadyCollections;
    private String mTotalAlreadyCollectionPeriods;
    private String mPendingPayments;
    private String mPendingPaymentPeriods;
    /**
     * Lets onResume fetch and set up only on the first resume, so returning from the detail screen
     * does not reload or reset the list.
     */
    private boolean create = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);
        // Must follow setContentView, because binding looks the views up in the content that was
        // just set.
        ButterKnife.bind(this);
        mContext = this;
        // Sets up the shared top bar in the content view with this screen's title.
        InitVCommView.create(getWindow().getDecorView()
                .findViewById(android.R.id.content)).initView("收款记录", true);
        initView();
        create = true;
    }

    /**
     * userInfo runs here so that userId and token are set before onResume builds the request URLs.
     */
    protected void initView(){
        commList = (RefreshAndReadMoreListView) findViewById(R.id.comm_list);
        assert commList != null;
        commList.setOnItemClickListener(this);
        userInfo();
    }

    /**
     * Called only after paymentHistoryCount has filled the four totals. Amounts get the currency
     * symbol resource plus currencyFormat, and period counts are placed inside fixed Chinese text.
     */
    protected void initData(){
        tvAlreadyCollections.setText((getResources().getString(R.string.my_invest_symbol) +
                StringUtils.currencyFormat(mAlreadyCollections)));
        tvTotalAlreadyCollectionPeriods.setText("您已收还款" +
                mTotalAlreadyCollectionPeriods + "期");
        tvPendingPayments.setText((getResources().getString(R.string.my_invest_symbol) +
                StringUtils.currencyFormat(mPendingPayments)));
        tvPendingPaymentPeriods.setText("您待收还款" +
                mPendingPaymentPeriods + "期");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs each time the screen returns to the foreground; the flag limits the
        // requests, listener setup and adapter creation to the first resume.
        if (create) {
            paymentHistory();
            paymentHistoryCount();
            onRefresh();
            // The adapter wraps pathMapList itself, so the later clear and addAll calls in
            // paymentHistory show up after notifyDataSetChanged.
            mAdapter = new PaymentHistoryAdapter(mContext, pathMapList);
            commList.setAdapter(mAdapter);
            create = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes pathMapList directly, so the list shown and pathMapList must stay in
        // the same order. Values come from the row itself and from its nested jucaiBorrow and
        // jucaiBorrowTender maps.
        Intent intent = new Intent(mContext,PaymentHistoryDetailsActivity.class);
        intent.putExtra("id", pathMapList.get(position).getString("id"));
        intent.putExtra("borrowName",pathMapList.get(position).getPathMap("jucaiBorrow").getString("borrowName"));
        String recoverPeriod = pathMapList.get(position).getString("recoverPeriod");
        // A recoverPeriod of "0" is passed on as "1"; any other value is passed unchanged.
        if (recoverPeriod.equals("0")) {
            recoverPeriod = "1";
        }
        intent.putExtra("recoverPeriod",recoverPeriod);
        // The extra keys differ from the source keys here: recoverInterestYes carries
        // recoverAccountYes, and recoverInterest carries recoverAccount.
        intent.putExtra("recoverInterestYes",pathMapList.get(position).getString("recoverAccountYes"));
        intent.putExtra("recoverTimes",pathMapList.get(position).getPathMap("jucaiBorrowTender").getString("recoverTimes"));
        intent.putExtra("recoverInterest",pathMapList.get(position).getString("recoverAccount"));
        intent.putExtra("borrowStyle",pathMapList.get(position).getPathMap("jucaiBorrow").getString("borrowStyle"));
        intent.putExtra("recoverTime", pathMapList.get(position).getString("recoverTime"));
        intent.putExtra("recoverYestime", pathMapList.get(position).getString("recoverYestime"));
        startActivity(intent);
    }

    //已收还款次数和待收还款次数和本息
    private void paymentHistoryCount(){
        // Calls the same endpoint and page as the list request but reads only
        // result.jucaiBorrowCountLog. If flag is not "0" or that map is empty, initData is skipped
        // and the totals keep their layout text; request failures are ignored.
        String url = ServerUrl.USER_REPAYMENT_DETAIL + "?userId=" + userId +
                "&token=" + token + "&type=yes&pageNo=" + page;
        HttpKit.create().startHttpGet(mContext, url, null, new HttpResp() {
            @Override
            public void success(PathMap result) {
                if (StringUtils.isEqual(result.getString("flag"), "0")) {
                    PathMap jucaiBorrowCountLog = result.getPathMap("result").getPathMap("jucaiBorrowCountLog");
                    if (!StringUtils.isEmpty(jucaiBorrowCountLog)) {
                        mAlreadyCollections = jucaiBorrowCountLog.getString("tenderRecoverYes");
                        mTotalAlreadyCollectionPeriods = jucaiBorrowCountLog.getString("tenderRecoverTimesYes");
                        mPendingPayments = jucaiBorrowCountLog.getString("tenderRecoverWait");
                        mPendingPaymentPeriods = jucaiBorrowCountLog.getString("tenderRecoverTimesWait");
                        initData();
                    }
                }
            }

            @Override
            public void fail(HttpError result) {

            }
        });
    }

    //已收还款次数和待收还款次数和本息
    private void paymentHistoryCount1(){
        // Does the same job as paymentHistoryCount through AndroidAsyncHttpHelper, parsing the raw
        // body with Jackson. It reads flag as an int and compares its string form with "0", and
        // any parse or lookup exception is printed and swallowed.
        String url = ServerUrl.USER_REPAYMENT_DETAIL + "?userId=" + userId +
                "&token=" + token + "&type=yes&pageNo=" + page;
        AndroidAsyncHttpHelper asyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
        asyncHttpHelper.get(mContext, url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ObjectMapper objectMapper = new ObjectMapper();
                try{
                    JsonNode jsonNode = objectMapper.readTree(responseBody);
                    int flag = jsonNode.get("flag").getIntValue();
                    if(StringUtils.isEqual("" + flag, "0")){
                        PathMap jucaiBorrowCountLog = new PathMap(Json.fromJson(jsonNode.get("result").toString()))
                                .getPathMap("jucaiBorrowCountLog");
                        if (!StringUtils.isEmpty(jucaiBorrowCountLog)) {
                            mAlreadyCollections = jucaiBorrowCountLog.getString("tenderRecoverYes");
                            mTotalAlreadyCollectionPeriods = jucaiBorrowCountLog.getString("tenderRecoverTimesYes");
                            mPendingPayments = jucaiBorrowCountLog.getString("tenderRecoverWait");
                            mPendingPaymentPeriods = jucaiBorrowCountLog.getString("tenderRecoverTimesWait");
                            initData();
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    //已收还款
    private void paymentHistory1(){
        // A raw-body variant of paymentHistory using AndroidAsyncHttpHelper and Jackson. Unlike
        // paymentHistory, it does not hide noData when rows arrive, and its failure callback
        // leaves page unchanged.
        String url = ServerUrl.USER_REPAYMENT_DETAIL + "?userId=" + userId +
                "&token=" + token + "&type=yes&pageNo=" + page;
        AndroidAsyncHttpHelper asyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
        asyncHttpHelper.get(mContext, url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ObjectMapper objectMapper = new ObjectMapper();
                try{
                    JsonNode jsonNode = objectMapper.readTree(responseBody);
                    int flag = jsonNode.get("flag").getIntValue();
                    if(StringUtils.isEqual("" + flag, "0")){
                        PathMap pages = new PathMap(Json.fromJson(jsonNode.get("result").get("page").toString()));

                        count = pages.getInt("count");
                        // Rounds up to whole 10-row pages: count 25 gives 25 % 10 = 5 > 0, so
                        // pageNo = 2 + 1 = 3; count 20 gives 2; count 0 gives 0.
                        if (count % 10 > 0) {
                            pageNo = count / 10 + 1;
                        } else {
                            pageNo =  count / 10;
                        }

                        List<PathMap> list = pages.getList("list", PathMap.class);
                        if (!StringUtils.isEmpty(list)) {
                            commList.setVisibility(View.VISIBLE);
                            if (!loadMore) {
                                pathMapList.clear();
                            }
                            pathMapList.addAll(list);

                            Map<String, Object> pageMap = new HashMap<>();
                            pageMap.put("nowpage", list.size());
                            pageMap.put("totalpages", 10);
                            mAdapter.notifyDataSetChanged();
                        }
                        if (page == 1 && StringUtils.isEmpty(pathMapList)) {
                            noData.setVisibility(View.VISIBLE);
                        }
                    }else if(StringUtils.isEqual("" + flag, "1")){
                        String errMsg = jsonNode.get("errorMsg").getTextValue();
                        String errCode = jsonNode.get("errorCode").getTextValue();

                        CustomToast.showToast(mContext, errMsg, Toast.LENGTH_SHORT);
                        if (!StringUtils.isEmpty(errCode)
                                && (StringUtils.isEqual(errCode, "20014")
                                || StringUtils.isEqual(errCode, "20015")
                                || StringUtils.isEqual(errCode, "20000"))){
                            UserInfo.clearUserInfo(mContext);
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("intentCode", errCode);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    //已收还款
    private void paymentHistory(){
        // Fetches page `page`. With flag "0", it updates pageNo and replaces or extends the rows
        // according to loadMore. With flag "1", it shows the server's errorMsg; for any of three
        // listed error codes it also clears the stored user info, opens LoginActivity with the
        // code under intentCode, and finishes this screen.
        String url = ServerUrl.USER_REPAYMENT_DETAIL + "?userId=" + userId +
                "&token=" + token + "&type=yes&pageNo=" + page;
        HttpKit.create().startHttpGet(mContext, url, null, new HttpResp() {
            @Override
            public void success(PathMap result) {
                String flag = result.getString("flag");
                if(StringUtils.isEqual(flag, "0")){
                    PathMap pages = result.getPathMap("result").getPathMap("page");

                    count = pages.getInt("count");
                    // Same ceiling division as in paymentHistory1: count 31 gives pageNo 4,
                    // because 31 % 10 = 1 is non-zero.
                    if (count % 10 > 0) {
                        pageNo = count / 10 + 1;
                    } else {
                        pageNo =  count / 10;
                    }

                    List<PathMap> list = pages.getList("list", PathMap.class);
                    // An empty page leaves pathMapList as it was, so a refresh that returns no
                    // rows does not clear the rows already shown.
                    if (!StringUtils.isEmpty(list)) {
                        commList.setVisibility(View.VISIBLE);
                        noData.setVisibility(View.GONE);
                        // Clearing happens only once a non-empty page has arrived, so the old rows
                        // stay visible until their replacement is ready.
                        if (!loadMore) {
                            pathMapList.clear();
                        }
                        pathMapList.addAll(list);

                        Map<String, Object> pageMap = new HashMap<>();
                        pageMap.put("nowpage", list.size());
                        pageMap.put("totalpages", 10);
                        mAdapter.notifyDataSetChanged();
                    }
                    // The empty message is shown only when page 1 left the list empty; an empty
                    // later page keeps the existing rows on screen.
                    if (page == 1 && StringUtils.isEmpty(pathMapList)) {
                        noData.setVisibility(View.VISIBLE);
                    }
                }else if(StringUtils.isEqual(flag, "1")){
                    String errMsg = result.getString("errorMsg");
                    String errCode = result.getString("errorCode");

                    CustomToast.showToast(mContext, errMsg, Toast.LENGTH_SHORT);
                    if (!StringUtils.isEmpty(errCode)
                            && (StringUtils.isEqual(errCode, "20014")
                            || StringUtils.isEqual(errCode, "20015")
                            || StringUtils.isEqual(errCode, "20000"))){
                        UserInfo.clearUserInfo(mContext);
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("intentCode", errCode);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void fail(HttpError result) {
                // A failed load-more rolls page back to the last page that loaded, so the next
                // load-more asks for the same page again; a failed refresh keeps page at 1.
                if (loadMore) {
                    page--;
                }
                CustomToast.showToast(mContext, R.string.notice_error, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Reads the "USER_INFO" preferences, with missing USER_ID or TOKEN becoming empty strings.
     */
    protected void userInfo() {
        SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        userId = sharedPreferences.getString("USER_ID", "");
        token = sharedPreferences.getString("TOKEN", "");
    }

    //刷新当前数据和下一页数据
    private void onRefresh(){
        // Pull-to-refresh switches to replace mode and requests page 1. onRefreshComplete is
        // called as soon as the request is started, not when its response arrives.
        commList.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMore = false;
                page = 1;
                paymentHistory();
                commList.onRefreshComplete();
            }
        });
        commList.setOnLoadListener(new RefreshAndReadMoreListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // More is loaded only while page < pageNo. For example, with pageNo 3 the loads
                // request pages 2 and 3, and after that each load just completes. Before the first
                // response pageNo is 0, so nothing is loaded.
                if (page < pageNo) {
                    loadMore = true;
                    page++;
                    paymentHistory();
                    commList.onLoadComplete();
                } else {
                    commList.onLoadComplete();
                }
            }
        });
    }

    /**
     * Closes this screen.
     */
    public void onBackClick(View view) {
        finish();
    }
}
