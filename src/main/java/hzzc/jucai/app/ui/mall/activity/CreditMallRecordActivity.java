/*
 * Shows the signed-in user's credit-mall exchange records as a paged list, ten records per
 * request, with pull-to-refresh and load-more. The user id and token are read from the USER_INFO
 * preferences, and one page is fetched. Its rows are merged into mExchangeRecords, which the
 * adapter renders. The fields page, pageNo and loadMore are shared between the listeners installed
 * in getMore and the response callback. The listeners set page and loadMore before each request,
 * and the callback uses loadMore to decide between replacing and appending and derives pageNo from
 * the total count. Tapping a row opens the detail screen with that record's id.
 */
package hzzc.jucai.app.ui.mall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.mall.adapter.CreditMallRecordAdapter;
import hzzc.jucai.app.utils.AndroidAsyncHttpHelper;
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

/**
 * 兑换记录
 */
public class CreditMallRecordActivity extends Activity implements AdapterView.OnItemClickListener {

    private Context mContext;
    private RefreshAndReadMoreListView mRecordList;//兑换列表
    private CreditMallRecordAdapter mRecordAdapter;//适配器
    /**
     * The response handlers clear and append to this list in place, then call notifyDataSetChanged
     * on the adapter built from it.
     */
    private List<PathMap> mExchangeRecords = new ArrayList<>();
    /**
     * Total number of records reported by the server in result.page.count.
     */
    private int count;
    /**
     * 1-based page to request next; the refresh and load-more listeners change it, and a failed
     * load-more takes it back.
     */
    private int page = 1;
    /**
     * Number of pages at ten rows each, recomputed from count after each successful response; it
     * is 0 until the first response arrives, and the load-more listener stops requesting once page
     * reaches it.
     */
    private int pageNo;
    private TextView mNoData;
    /**
     * True while the current request is a load-more, so a success appends instead of clearing and
     * a failure steps page back.
     */
    private boolean loadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_record);
        this.mContext = CreditMallRecordActivity.this;

        initViews();
        initListener();
        getExchangeRecord();
        initData();
        // Installs the refresh and load-more listeners that set page and loadMore before each
        // later request.
        getMore();
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        this.mNoData = (TextView) this.findViewById(R.id.no_data);
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(getResources().getString(R.string.credit_exchange_record), true);
        this.mRecordList = (RefreshAndReadMoreListView) this.findViewById(R.id.comm_list);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        this.mRecordList.setOnItemClickListener(this);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        this.mRecordAdapter = new CreditMallRecordAdapter(mContext, mExchangeRecords);
        this.mRecordList.setAdapter(mRecordAdapter);
    }

    /**
     * 获得兑换记录
     */
    private void getExchangeRecord() {
        final SharedPreferences mpref = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        String user_id = mpref.getString("USER_ID", "");
        String token = mpref.getString("TOKEN", "");
        // The current page is built into the URL here, so page and loadMore must be set before
        // calling; pageSize is fixed at 10, the same divisor used for pageNo.
        String url = ServerUrl.CREDIT_MALL_LIST_RECORD + "?userId=" + user_id + "&token=" + token + "&pageNo=" + page + "&pageSize=10";

        HttpKit.create().startHttpGet(this.mContext, url, null, new HttpResp() {
            @Override
            public void success(PathMap pm) {
                String flag = pm.getString("flag");
                // Only flag "0" is handled; any other flag leaves the list and the empty message
                // unchanged.
                if (StringUtils.isEqual(flag, "0")) {
                    PathMap pathMap = pm.getPathMap("result");
                    if (!StringUtils.isEmpty(pathMap)) {
                        PathMap pages = pathMap.getPathMap("page");
                        count = pages.getInt("count");

                        // Ceiling division: count 25 gives 25 % 10 = 5 > 0, so pageNo = 2 + 1 = 3;
                        // count 20 gives pageNo = 2; count 0 gives 0, so load-more never fires a
                        // request.
                        if (count % 10 > 0) {
                            pageNo = count / 10 + 1;
                        } else {
                            pageNo = count / 10;
                        }
                        if (!StringUtils.isEmpty(pages)) {
                            List<PathMap> data = pages.getList("list", PathMap.class);
                            if (!StringUtils.isEmpty(data)) {
                                mRecordList.setVisibility(View.VISIBLE);
                                // A refresh or first load replaces the list; a load-more keeps the
                                // earlier pages and appends to them.
                                if (!loadMore) {
                                    mExchangeRecords.clear();
                                }
                                mExchangeRecords.addAll(data);
                                mRecordAdapter.notifyDataSetChanged();
                                Map<String, Object> map = new HashMap<String, Object>();
                                // nowpage is this page's row count and totalpages is the fixed
                                // page size 10, not a page count; for example, a last page of 4
                                // rows passes 4 and 10.
                                map.put("nowpage", data.size());
                                map.put("totalpages", 10);
                                mRecordList.showOrHideMore(map);
                            }

                            // The empty message is shown only when the first page has no rows; an
                            // empty later page leaves the list as it is.
                            if (page == 1 && StringUtils.isEmpty(data)) {
                                mNoData.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            @Override
            public void fail(HttpError e) {
                // A failed load-more asks for the same page next time.
                if (loadMore) {
                    page--;
                }
            }
        });
    }

    /**
     * Same request and list handling as getExchangeRecord, but sent through AndroidAsyncHttpHelper
     * and parsed here with Jackson: the raw body is read as a tree, flag is read as an int and
     * compared as text, and result is turned into a PathMap through Json.
     */
    private void getExchangeRecord1() {
        final SharedPreferences mpref = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        String user_id = mpref.getString("USER_ID", "");
        String token = mpref.getString("TOKEN", "");
        String url = ServerUrl.CREDIT_MALL_LIST_RECORD + "?userId=" + user_id + "&token=" + token + "&pageNo=" + page + "&pageSize=10";

        AndroidAsyncHttpHelper asyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
        asyncHttpHelper.get(this.mContext, url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ObjectMapper objectMapper = new ObjectMapper();

                JsonNode node = null;
                try {
                    node = objectMapper.readTree(responseBody);
                    // A body without flag makes this throw; the catch below swallows that and any
                    // other parse error, leaving the list and page untouched.
                    int flag = node.get("flag").getIntValue();
                    if (StringUtils.isEqual("" + flag, "0")) {
                        PathMap pathMap = new PathMap(Json.fromJson(node.get("result").toString()));
                        if (!StringUtils.isEmpty(pathMap)) {
                            PathMap pages = pathMap.getPathMap("page");
                            count = pages.getInt("count");

                            if (count % 10 > 0) {
                                pageNo = count / 10 + 1;
                            } else {
                                pageNo = count / 10;
                            }
                            if (!StringUtils.isEmpty(pages)) {
                                List<PathMap> data = pages.getList("list", PathMap.class);
                                if (!StringUtils.isEmpty(data)) {
                                    mRecordList.setVisibility(View.VISIBLE);
                                    if (!loadMore) {
                                        mExchangeRecords.clear();
                                    }
                                    mExchangeRecords.addAll(data);
                                    mRecordAdapter.notifyDataSetChanged();
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("nowpage", data.size());
                                    map.put("totalpages", 10);
                                    mRecordList.showOrHideMore(map);
                                }

                                if (page == 1 && StringUtils.isEmpty(data)) {
                                    mNoData.setVisibility(View.VISIBLE);
                                }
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, CreditMallRecordDetailActivity.class);
        // The row position indexes mExchangeRecords directly, and the record's id is passed as the
        // cdkId extra that the detail screen reads.
        intent.putExtra("cdkId", mExchangeRecords.get(position).getString("id"));
        startActivity(intent);
    }

    public void onBackClick(View v) {
        finish();
    }

    private void getMore() {
        this.mRecordList.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over at page 1, and the success handler replaces the list.
                loadMore = false;
                page = 1;
                getExchangeRecord();
                // onRefreshComplete is called right after the request is started, before its
                // response arrives.
                mRecordList.onRefreshComplete();
            }
        });

        this.mRecordList.setOnLoadListener(new RefreshAndReadMoreListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Loads only while pages remain: with pageNo 3 and page 3 no request is made, and
                // while pageNo is still 0 nothing loads.
                if (page < pageNo) {
                    loadMore = true;
                    // page is advanced before the request so the URL asks for the next page;
                    // fail() steps it back.
                    page++;
                    getExchangeRecord();
                    mRecordList.onLoadComplete();
                } else {
                    mRecordList.onLoadComplete();
                }
            }
        });
    }
}
