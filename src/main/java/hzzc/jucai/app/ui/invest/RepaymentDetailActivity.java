/*
 * Shows a paged list of received repayments for one tender and opens a detail screen for a tapped
 * record. initData reads the tender id and borrow name from the launching intent, requests page 1
 * and wires the pull-to-refresh and load-more listeners. Requests carry the user id and token from
 * the USER_INFO preferences. Each successful response either replaces or extends history_list,
 * depending on loadMore, and then notifies the adapter. The fields page, pageNo and loadMore are
 * shared between the listeners and the response callback: the listeners set them before a request,
 * and the callback reads them when the reply arrives.
 */
package hzzc.jucai.app.ui.invest;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.activity.PaymentHistoryDetailsActivity;
import hzzc.jucai.app.ui.base.BaseActivity_Invest;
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

/***
 *  已还明细
 * 
 */
public class RepaymentDetailActivity extends BaseActivity_Invest {
    
    /**
     * Built in setContent over history_list and notified after each successful page, so it always
     * renders whatever the response callbacks have put in that list.
     */
    ListviewAdapter_repaymentDetail mAdapter;
    private String jucaiBorrowTender_id;
    private RefreshAndReadMoreListView comm_list;
    private Activity mActivity;
    /**
     * Records from every page loaded so far, shared by the adapter and the item click handler;
     * cleared when a first page or refresh succeeds and appended to on load-more.
     */
    private List<PathMap> history_list = new ArrayList<PathMap>();
    /**
     * One-based page number sent in the next request; the load listener increments it before
     * requesting and the fail callback of addInfo steps it back.
     */
    private int page = 1;
    /**
     * False on the initial load and on refresh, true on load-more; it decides whether a successful
     * response replaces history_list or appends to it.
     */
    private boolean loadMore;
    private TextView no_data;
    /**
     * Total number of records reported by the server's page object.
     */
    private int count;
    /**
     * Number of pages of ten derived from count; it stays 0 until a response arrives, so load-more
     * does nothing before then because page 1 is not below 0.
     */
    private int pageNo;
    private String borrowName;
    
    @Override
    public void initView() {
        setContentView(R.layout.activity_repayment_detail);
        mActivity = this;
        no_data = (TextView) this.findViewById(R.id.no_data);
        comm_list = (RefreshAndReadMoreListView) this
                .findViewById(R.id.comm_list);
    }
    
    @Override
    public void initData() {
        this.getIntent().getStringExtra("borrowNid");
        borrowName = this.getIntent().getStringExtra("borrowName");
        jucaiBorrowTender_id = this.getIntent().getStringExtra("id");
        // addInfo puts jucaiBorrowTender_id into the query, so the intent extras must be read
        // before it runs.
        addInfo();
        allRef();
    }
    
    @Override
    public void setContent() {
        InitVCommView
                .create(getWindow().getDecorView().findViewById(
                        android.R.id.content)).initView(borrowName + "还款明细",
                        true);
        
        mAdapter = new ListviewAdapter_repaymentDetail(mActivity, history_list);
        comm_list.setAdapter(mAdapter);
    }
    
    @Override
    public void initListener() {
        comm_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // the list is shown in reverse order
                int size = history_list.size() - 1;
                Intent intent = new Intent(mActivity,
                        PaymentHistoryDetailsActivity.class);
                // With three records, position 0 maps to index 2 and position 2 to index 0; every
                // extra below uses the same size - position index.
                intent.putExtra("id", history_list.get(size - position).getString("id"));
                intent.putExtra("borrowName", history_list.get(size - position)
                        .getPathMap("jucaiBorrow").getString("borrowName"));
                
                String recoverPeriod = history_list.get(size - position)
                        .getString("recoverPeriod");
                // A period of "0" is passed to the detail screen as "1".
                if (recoverPeriod.equals("0")) {
                    recoverPeriod = "1";
                }
                
                intent.putExtra("recoverPeriod", recoverPeriod);
                // The recoverInterestYes extra carries the record's recoverAccountYes value, and
                // recoverInterest further down carries recoverAccount.
                intent.putExtra("recoverInterestYes",
                        history_list.get(size - position).getString(
                                "recoverAccountYes"));
                intent.putExtra(
                        "recoverTimes",
                        history_list.get(size - position)
                                .getPathMap("jucaiBorrowTender")
                                .getString("recoverTimes"));
                intent.putExtra("recoverInterest",
                        history_list.get(size - position).getString(
                                "recoverAccount"));
                intent.putExtra("borrowStyle", history_list.get(size - position)
                        .getPathMap("jucaiBorrow").getString("borrowStyle"));
                intent.putExtra("recoverTime", history_list.get(size - position)
                        .getString("recoverTime"));
                intent.putExtra("recoverYestime", history_list.get(size
                        - position).getString("recoverYestime"));
                startActivity(intent);
                
            }
        });
    }
    
    /*
     * 还款历史列表（已收）
     */
    private void addInfo() {
        // Missing preferences fall back to an empty string, so the request is still sent with
        // empty userId or token values.
        SharedPreferences settings = getSharedPreferences("USER_INFO",
                Activity.MODE_PRIVATE);
        String userId = settings.getString("USER_ID", "").trim();
        String token = settings.getString("TOKEN", "").trim();
        // The query asks for this page with a fixed pageSize of 10, the same ten used to compute
        // pageNo below.
        String url = ServerUrl.USER_REPAYMENT_DETAIL + "?userId=" + userId
                + "&token=" + token + "&type=" + "yes" + "&tenderId="
                + jucaiBorrowTender_id + "&pageNo=" + page + "&pageSize=10";
        
        HttpKit.create().startHttpPost(mActivity, url, null,
                new HttpResp() {
                    
                    @Override
                    public void success(PathMap map) {
                        String flag = map.getString("flag");
                        // Only flag "0" is handled; any other flag leaves the list, the visibility
                        // and pageNo as they were.
                        if (StringUtils.isEqual(flag, "0")) {
                            if (!StringUtils.isEmpty(map)) {
                                PathMap result = map.getPathMap("result");
                                if (!StringUtils.isEmpty(result)) {
                                    PathMap page_ = result.getPathMap("page");
                                    if (!StringUtils.isEmpty(page_)) {
                                        count = page_.getInt("count");
                                        // Ceiling division by ten: count 23 gives 23 % 10 = 3, so
                                        // pageNo is 3; count 20 gives 2; count 0 gives 0.
                                        if (count % 10 > 0) {
                                            pageNo = count / 10 + 1;
                                        } else {
                                            pageNo = count / 10;
                                        }
                                        
                                        List<PathMap> pathMaps = page_
                                                .getList("list", PathMap.class);
                                        
                                        // An empty page list skips the update entirely, so records
                                        // from earlier pages stay on screen.
                                        if (!StringUtils.isEmpty(pathMaps)) {
                                            comm_list.setVisibility(View.VISIBLE);
                                            no_data.setVisibility(View.GONE);
                                            if (!loadMore) {
                                                history_list.clear();
                                            }
                                            history_list.addAll(pathMaps);
                                            // nowpage is the number of records in this response
                                            // and totalpages is the constant 10, not pageNo.
                                            Map<String, Object> pageMap = new HashMap<String, Object>();
                                            pageMap.put("nowpage",
                                                    pathMaps.size());
                                            pageMap.put("totalpages",
                                                    10);
                                            comm_list.showOrHideMore(pageMap);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                        // The empty-data view is shown only when the first page
                                        // leaves history_list empty. It is hidden again only when
                                        // a later response brings records.
                                        if (page == 1
                                                && StringUtils
                                                        .isEmpty(history_list)) {
                                            no_data.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    
                    // A failed load-more page is asked for again on the next load-more.
                    @Override
                    public void fail(HttpError error) {
                        if (loadMore) {
                            page--;
                        }
                    }
                });
    }
    
    /**
     * Sends the same request through AndroidAsyncHttpHelper and parses the raw bytes with Jackson
     * rather than getting a ready PathMap. Unlike addInfo, it never hides no_data and takes no
     * action on failure.
     */
    private void addInfo1() {
        SharedPreferences settings = getSharedPreferences("USER_INFO",
                Activity.MODE_PRIVATE);
        String userId = settings.getString("USER_ID", "").trim();
        String token = settings.getString("TOKEN", "").trim();
        String url = ServerUrl.USER_REPAYMENT_DETAIL + "?userId=" + userId
                + "&token=" + token + "&type=" + "yes" + "&tenderId="
                + jucaiBorrowTender_id + "&pageNo=" + page + "&pageSize=10";
        
        AndroidAsyncHttpHelper asyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
        asyncHttpHelper.post(mActivity, url, null, new AsyncHttpResponseHandler() {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    JsonNode node = objectMapper.readTree(responseBody);
                    // If flag is absent, get returns null and the call throws; the catch below
                    // prints the exception, and the list stays unchanged.
                    int flag = node.get("flag").getIntValue();
                    if (StringUtils.isEqual(flag + "", "0")) {
                        if (!StringUtils.isEmpty(node.get("result").toString())) {
                            // The result node is written back to a JSON string and parsed again by
                            // Json.fromJson, so the rest of the method can use the same PathMap
                            // access as addInfo.
                            PathMap result = new PathMap(Json.fromJson(node.get("result").toString()));
                            if (!StringUtils.isEmpty(result)) {
                                PathMap page_ = result.getPathMap("page");
                                if (!StringUtils.isEmpty(page_)) {
                                    count = page_.getInt("count");
                                    if (count % 10 > 0) {
                                        pageNo = count / 10 + 1;
                                    } else {
                                        pageNo = count / 10;
                                    }
                                    
                                    List<PathMap> pathMaps = page_
                                            .getList("list", PathMap.class);
                                    
                                    if (!StringUtils.isEmpty(pathMaps)) {
                                        comm_list.setVisibility(View.VISIBLE);
                                        if (!loadMore) {
                                            history_list.clear();
                                        }
                                        history_list.addAll(pathMaps);
                                        Map<String, Object> pageMap = new HashMap<String, Object>();
                                        pageMap.put("nowpage",
                                                pathMaps.size());
                                        pageMap.put("totalpages",
                                                10);
                                        comm_list.showOrHideMore(pageMap);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    if (page == 1
                                            && StringUtils
                                                    .isEmpty(history_list)) {
                                        no_data.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
        
            }
            
            // Failures are ignored here; page and the list keep their current values.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                
            }
        });
    }
    
    private void allRef() {
        
        comm_list.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {
            
            @Override
            public void onRefresh() {
                
                // Resetting both fields makes the next successful response replace the whole list
                // starting from page 1.
                loadMore = false;
                page = 1;
                addInfo();
                
                // Runs as soon as addInfo returns, without waiting for the success callback to
                // fill the list.
                comm_list.onRefreshComplete();
            }
        });
        comm_list.setOnLoadListener(new RefreshAndReadMoreListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // With pageNo 3, load-more fetches page 2 and then page 3; after that, 3 < 3 is
                // false and only the load indicator is closed.
                if (page < pageNo) {
                    loadMore = true;
                    page++;
                    addInfo();
                    comm_list.onLoadComplete();
                } else {
                    // The load indicator is closed even when there is nothing left to fetch, so
                    // the footer does not stay in its loading state.
                    comm_list.onLoadComplete();
                }
                
            }
        });
        
    }
    
    public void onBackClick(View view) {
        // Reports RESULT_CANCELED to the caller before the activity finishes through the normal
        // back handling.
        setResult(Activity.RESULT_CANCELED);
        onBackPressed();
    }
}
