/*
 * Shows the user's bonus tickets, requested with useStatus 0, as a paged list of ten rows per
 * page. The rows come from ServerUrl.BOUNS_LIST, sent with the user id and token read from the
 * USER_INFO preferences. Every load in the active path goes through getJucaiBonus, whose result
 * handler fills mList, the list behind the adapter. The fields page, pageNo and loadMore carry the
 * paging state between that handler and the refresh and load-more listeners set in getMore. A
 * refresh or onResume restarts at page 1 and replaces the rows, while load-more appends the next
 * page only while page is below pageNo.
 */
package hzzc.jucai.app.ui.bonus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.activity.LoginActivity;
import hzzc.jucai.app.ui.adapter.BonusAdapter;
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

public class BonussActivity extends Activity implements OnClickListener,
        OnItemClickListener {

    private Context mContext;
    private LinearLayout mBonusExchange, mBonusExchangeHistory;
    private RefreshAndReadMoreListView mListView;
    private BonusAdapter mBonusAdapter;
    /**
     * Rows shown in the list; the adapter is built over this same list and notified after each
     * change, so the list is cleared or appended to in place and never reassigned.
     */
    private List<PathMap> mList = new ArrayList<PathMap>();
    private TextView mData;
    /**
     * 1-based page number sent as pageNo; it is raised before a load-more request and lowered
     * again when that request fails or returns flag 1.
     */
    private int page = 1;
    /**
     * Total number of rows reported by the server in result.page.count.
     */
    private int count;
    /**
     * Number of pages, that total divided by ten and rounded up; load-more stops once page reaches
     * it.
     */
    private int pageNo;
    /**
     * When true the success handler appends the received rows; when false it clears mList first.
     */
    private boolean loadMore = false;
    private String mUserId;
    private String mToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jucai_bonus);
        mContext = this;
        // initViews must run first because initListener and getMore call methods on the views it
        // looks up; the id and token are read here, before onResume sends the first request that
        // uses them.
        initViews();
        initListener();
        getUserInfo();
        getMore();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is issued before initData, but the success handler calls
        // mBonusAdapter.notifyDataSetChanged, so the adapter set in initData must exist by the
        // time a response is handled. Like a refresh, it restarts at page 1 in replace mode.
        loadMore = false;
        page = 1;
        getJucaiBonus();
        initData();
    }

    private void initViews() {
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(getResources().getString(R.string.accout_bonus), true);
        mBonusExchange = (LinearLayout) findViewById(R.id.jucai_bonus_exchange);
        mBonusExchangeHistory = (LinearLayout) findViewById(R.id.jucai_bonus_exchange_history);
        mListView = (RefreshAndReadMoreListView) findViewById(R.id.comm_list);
        mData = (TextView) findViewById(R.id.no_data);
    }

    private void initListener() {
        mBonusExchange.setOnClickListener(this);
        mBonusExchangeHistory.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    private void getUserInfo() {
        // Missing keys fall back to empty strings, which are then sent as they are in each
        // request.
        SharedPreferences mUserInfo = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        mUserId = mUserInfo.getString("USER_ID", "");
        mToken = mUserInfo.getString("TOKEN", "");
    }

    private void initData() {
        // A fresh adapter over mList is made and attached on each resume, so the list shows
        // whatever rows mList already holds until the response arrives.
        mBonusAdapter = new BonusAdapter(mContext, mList, true);
        mListView.setAdapter(mBonusAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the two header layouts register this listener; each case opens its screen on top of
        // this one.
        switch (v.getId()) {
            case R.id.jucai_bonus_exchange:
                Intent intent = new Intent(mContext, ExchangeActivity.class);
                startActivity(intent);
                break;
            case R.id.jucai_bonus_exchange_history:
                Intent intent1 = new Intent(mContext, BonussHistoryActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    /**
     * 获取奖券列表
     */
    private void getJucaiBonus() {
        PathMap pathMap = new PathMap();
        // The page size of ten sent here matches the 10 used in the handler to compute pageNo, so
        // changing one means changing the other.
        pathMap.put("pageNo", page);
        pathMap.put("userId", mUserId);
        pathMap.put("token", mToken);
        pathMap.put("pageSize", "10");
        pathMap.put("useStatus", "0");
        HttpKit.create().startHttpPost(mContext, ServerUrl.BOUNS_LIST, pathMap, new HttpResp() {
            @Override
            public void success(PathMap result) {
                // flag "0" means success and "1" an error described by errorCode and errorMsg; any
                // other flag is ignored.
                String flag = result.getString("flag");
                if (StringUtils.isEqual(flag, "0")) {
                    if (!StringUtils.isEmpty(result)) {
                        PathMap result_ = result.getPathMap("result");
                        if (!StringUtils.isEmpty(result_)) {
                            PathMap pages = result_.getPathMap("page");
                            count = pages.getInt("count");
                            // Ceiling division: count 23 gives 23 / 10 + 1 = 3 pages, count 20
                            // gives 2, and count 0 gives 0, in which case load-more never sends a
                            // request.
                            if (count % 10 > 0) {
                                pageNo = count / 10 + 1;
                            } else {
                                pageNo = count / 10;
                            }
                            if (!StringUtils.isEmpty(pages)) {
                                List<PathMap> list = pages.getList("list", PathMap.class);
                                if (!StringUtils.isEmpty(list)) {
                                    mListView.setVisibility(View.VISIBLE);
                                    mData.setVisibility(View.GONE);
                                    if (!loadMore) {
                                        mList.clear();
                                    }
                                    mList.addAll(list);
                                    mBonusAdapter.notifyDataSetChanged();
                                    // Hands the size of this page as nowpage and the page size 10
                                    // as totalpages to showOrHideMore.
                                    Map<String, Object> pageMap = new HashMap<String, Object>();
                                    pageMap.put("nowpage", list.size());
                                    pageMap.put("totalpages", 10);
                                    mListView.showOrHideMore(pageMap);
                                } else if (!loadMore) {
                                    // An empty refresh drops the rows shown before.
                                    mList.clear();
                                    mBonusAdapter.notifyDataSetChanged();
                                }
                                // The empty view is shown only when no rows are left.
                                if (StringUtils.isEmpty(mList)) {
                                    mData.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } else if (StringUtils.isEqual(flag, "1")) {
                    // A failed load-more asks for the same page next time.
                    if (loadMore) {
                        page--;
                    }
                    String errMsg = result.getString("errorMsg");
                    String errCode = result.getString("errorCode");
                    if (!StringUtils.isEmpty(errCode)) {
                        // These two codes clear the stored user info, open LoginActivity with the
                        // code under intentCode, and finish this screen; any other non-empty code
                        // shows errorMsg in a toast, and an empty code shows nothing.
                        if (StringUtils.isEqual(errCode, "20014") || StringUtils.isEqual(errCode, "20015")) {
                            UserInfo.clearUserInfo(mContext);

                            Intent intent = new Intent(mContext,
                                    LoginActivity.class);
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
            public void fail(HttpError result) {
                // A failed request shows nothing, but during load-more page is rolled back so the
                // next attempt asks for the same page again.
                if (loadMore) {
                    page--;
                }
            }

        });
    }

    /**
     * Sends the same request as getJucaiBonus through AndroidAsyncHttpHelper and parses the raw
     * body with Jackson; the flag is read as an int and compared in string form, and any parse or
     * lookup exception is only printed.
     */
    private void getJucaiBonus1() {
        PathMap pathMap = new PathMap();
        pathMap.put("pageNo", page);
        pathMap.put("userId", mUserId);
        pathMap.put("token", mToken);
        pathMap.put("pageSize", "10");
        pathMap.put("useStatus", "0");
        AndroidAsyncHttpHelper asyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
        asyncHttpHelper.post(mContext, ServerUrl.BOUNS_LIST, pathMap, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    JsonNode jsonNode = objectMapper.readTree(responseBody);
                    int flag = jsonNode.get("flag").getIntValue();
                    if (StringUtils.isEqual("" + flag, "0")) {
                        if (!StringUtils.isEmpty(jsonNode.get("result").toString())) {
                            // The result node is turned back into JSON text and rebuilt as a
                            // PathMap so the steps that follow match getJucaiBonus.
                            PathMap result_ = new PathMap(Json.fromJson(jsonNode.get("result").toString()));
                            if (!StringUtils.isEmpty(result_)) {
                                PathMap pages = result_.getPathMap("page");
                                count = pages.getInt("count");
                                if (count % 10 > 0) {
                                    pageNo = count / 10 + 1;
                                } else {
                                    pageNo = count / 10;
                                }
                                if (!StringUtils.isEmpty(pages)) {
                                    List<PathMap> list = pages.getList("list", PathMap.class);
                                    if (!StringUtils.isEmpty(list)) {
                                        mListView.setVisibility(View.VISIBLE);
                                        if (!loadMore) {
                                            mList.clear();
                                        }
                                        mList.addAll(list);
                                        mBonusAdapter.notifyDataSetChanged();
                                        Map<String, Object> pageMap = new HashMap<String, Object>();
                                        pageMap.put("nowpage", list.size());
                                        pageMap.put("totalpages", 10);
                                        mListView.showOrHideMore(pageMap);
                                    }
                                    if (StringUtils.isEmpty(mList)) {
                                        mData.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    } else if (StringUtils.isEqual("" + flag, "1")) {
                        String errMsg = jsonNode.get("errorMsg").getTextValue();
                        String errCode = jsonNode.get("errorCode").getTextValue();
                        if (!StringUtils.isEmpty(errCode)) {
                            if (StringUtils.isEqual(errCode, "20014") || StringUtils.isEqual(errCode, "20015")) {
                                UserInfo.clearUserInfo(mContext);

                                Intent intent = new Intent(mContext,
                                        LoginActivity.class);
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * 返回按钮
     */
    public void onBackClick(View view) {
        finish();
    }

    /**
     * Registers the two paging listeners on the list; it is called once from onCreate.
     */
    private void getMore() {
        // Pull-to-refresh resets paging and replaces the rows; onRefreshComplete is called right
        // after the request is issued, not from the response handler.
        mListView.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMore = false;
                page = 1;
                getJucaiBonus();
                mListView.onRefreshComplete();
            }
        });

        mListView.setOnLoadListener(new RefreshAndReadMoreListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // With page 2 and pageNo 3 the listener moves to page 3 and appends it; at page 3
                // it only calls onLoadComplete, again without waiting for a response.
                if (page < pageNo) {
                    loadMore = true;
                    page++;
                    getJucaiBonus();
                    mListView.onLoadComplete();
                } else {
                    mListView.onLoadComplete();
                }
            }
        });
    }
}
