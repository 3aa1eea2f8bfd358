/*
 * Shows the user's withdrawal records (fund-flow type 1) in a list that supports pull-to-refresh
 * and load-more, and opens a detail screen for a tapped row. onCreate finds the views and reads
 * userId and token from the "USER_INFO" preferences. The first onStart registers the refresh and
 * load listeners and fetches page 1 through getTransactionInfo. Each response fills history_list,
 * which the adapter made in onResume wraps. The loadMore flag decides whether a page replaces the
 * rows or is appended to them, and page and pageNo limit how far loading can go. Error codes 20014
 * and 20015 clear the stored user info and send the user to LoginActivity.
 */
package hzzc.jucai.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.adapter.WithdrawalRecordAdapter;
import hzzc.jucai.app.ui.bean.UserInfo;
import hzzc.jucai.app.utils.AndroidAsyncHttpHelper;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;
import hzzc.jucai.app.widget.view.RefreshAndReadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 描述:提现记录
 */
public class WithdrawalRecordActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * 全局Context对象
     */
    private Context mContext;
    /**
     * List with pull-to-refresh and load-more hooks; it is made visible once a response brings a
     * non-empty page.
     */
    private RefreshAndReadMoreListView comm_list;
    /**
     * Backing list shared with the adapter, so changing it and calling notifyDataSetChanged
     * redraws the rows; onItemClick reads rows from it by position.
     */
    private List<PathMap> history_list = new ArrayList<>();//提现记录集合
    private WithdrawalRecordAdapter mAdapter;
    private TextView no_record;//暂无记录
    /**
     * Starts at 1; load-more raises it, refresh resets it to 1, and a failed load-more lowers it
     * again.
     */
    private int page = 1;//当前页面
    /**
     * When false, the next successful page replaces history_list; when true, it is appended.
     */
    private boolean loadMore = false;//默认没有更多
    /**
     * Set at the end of onCreate and cleared in the first onStart, so listener setup and the first
     * fetch run once per instance rather than on every return to the foreground.
     */
    private boolean isOnCreate;//是否Oncreated
    /**
     * 请求参数--userId
     */
    public String userId;
    /**
     * 请求参数-token
     */
    public String token;
    /**
     * 请求成功的返回参数--分页对象中--数据总条数
     */
    private int count;
    /**
     * 请求成功的返回参数--分页对象中--总页数
     */
    private int pageNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_record);
        mContext = this;
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content))
                .initView("提现记录", true);
        initView();
        // Both values are read before onStart sends them; a missing key yields an empty string,
        // which is sent unchanged.
        userId = getSharedPreferences("USER_INFO", MODE_PRIVATE).getString("USER_ID", "");
        token = getSharedPreferences("USER_INFO", MODE_PRIVATE).getString("TOKEN", "");
        isOnCreate = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isOnCreate) {
            onRefresh();
            /**获取数据*/
            getTransactionInfo();
            isOnCreate = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter is made on every resume, but it wraps the same history_list, so rows
        // loaded earlier stay visible.
        mAdapter = new WithdrawalRecordAdapter(mContext, history_list);
        comm_list.setAdapter(mAdapter);
    }

    protected void initView() {
        comm_list = (RefreshAndReadMoreListView) findViewById(R.id.comm_list);
        no_record = (TextView) findViewById(R.id.no_data);
        comm_list.setDividerHeight(0);
        comm_list.setOnItemClickListener(this);
    }

    /**
     * 获取个人资金流水历史数据
     * typeCode，资金流水类型(1:提现)
     * pageNo,请求页码
     */
    private void getTransactionInfo1() {
        /*请求参数*/
        PathMap params = new PathMap();
        params.put("userId", userId);
        params.put("token", token);
        params.put("pageNo", page);
        params.put("typeCode", 1);
        // Sends the same request as getTransactionInfo, but through AndroidAsyncHttpHelper, and
        // parses the raw response bytes with Jackson; unlike getTransactionInfo it never hides
        // no_record, and its empty onFailure leaves page as it was.
        AndroidAsyncHttpHelper client = AndroidAsyncHttpHelper.getInstance();
        client.post(mContext, ServerUrl.USER_TRADE_RECORD, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ObjectMapper mapper = new ObjectMapper();
                try {
                    JsonNode rootNode = mapper.readTree(responseBody);
                    // If flag or any other field read below is missing, the resulting exception is
                    // caught at the end and only its stack trace is printed.
                    int flag = rootNode.get("flag").getIntValue();//0-成功；1-失败
                    if (StringUtils.isEqual("" + flag, "0")) {
                        PathMap result = new PathMap(rootNode.get("result").toString());
                        if (StringUtils.isEmpty(result))
                            return;
                        PathMap pages = result.getPathMap("page");
                        if (StringUtils.isEmpty(pages)) return;
                        count = pages.getInt("count");
                        // Number of pages at ten rows each, rounded up.
                        if ((count % 10) > 0)
                            pageNo = (count / 10) + 1;
                        else
                            pageNo = count / 10;
                        List<PathMap> list = pages.getList("list", PathMap.class);
                        if (!StringUtils.isEmpty(list)) {
                            comm_list.setVisibility(View.VISIBLE);
                            if (!loadMore) {
                                history_list.clear();
                            }
                            history_list.addAll(list);
                            Map<String, Object> map = new HashMap<>();
                            map.put("nowpage", list.size());
                            map.put("totalpages", 10);//默认一页最多有10条数据
                            mAdapter.notifyDataSetChanged();
                        }
                        // The placeholder appears only when page 1 leaves the list empty.
                        if (page == 1 && StringUtils.isEmpty(history_list))
                            no_record.setVisibility(View.VISIBLE);
                    } else if (StringUtils.isEqual("" + flag, "1")) {
                        String errMsg = rootNode.get("errorMsg").getTextValue();
                        String errCode = rootNode.get("errorCode").getTextValue();
                        if (!StringUtils.isEmpty(errCode)) {
                            // For these two codes, the stored user info is cleared and login opens
                            // with the code passed as "intentCode" before this screen finishes;
                            // other codes only show errMsg, and an empty code shows nothing.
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
     * 获取个人资金流水历史数据
     * typeCode，资金流水类型(1:提现)
     * pageNo,请求页码
     */
    private void getTransactionInfo() {
        /*请求参数*/
        PathMap params = new PathMap();
        params.put("userId", userId);
        params.put("token", token);
        params.put("pageNo", page);
        params.put("typeCode", 1);
        // HttpKit delivers the parsed response as a PathMap, so fields are read by key instead of
        // walking a JSON tree.
        HttpKit.create().startHttpPost(mContext, ServerUrl.USER_TRADE_RECORD, params, new HttpResp() {
            @Override
            public void success(PathMap result) {
                String flag = result.getString("flag");//0-成功；1-失败
                // A flag other than "0" or "1" leaves the screen unchanged.
                if (StringUtils.isEqual(flag, "0")) {
                    PathMap results = result.getPathMap("result");
                    // A missing result or page object returns silently, keeping the current rows,
                    // count and pageNo.
                    if (StringUtils.isEmpty(results)) return;
                    PathMap pages = results.getPathMap("page");
                    if (StringUtils.isEmpty(pages)) return;
                    count = pages.getInt("count");
                    // Ceiling of count/10: 25 records gives 25 % 10 = 5 > 0, so 2 + 1 = 3 pages;
                    // 20 gives 2; 0 gives 0, which blocks any load-more.
                    if ((count % 10) > 0)
                        pageNo = (count / 10) + 1;
                    else
                        pageNo = count / 10;
                    List<PathMap> list = pages.getList("list", PathMap.class);
                    // Clearing happens only inside this branch, so a refresh that returns an empty
                    // list keeps the old rows on screen.
                    if (!StringUtils.isEmpty(list)) {
                        comm_list.setVisibility(View.VISIBLE);
                        // Hides the placeholder that an earlier empty first page may have shown.
                        no_record.setVisibility(View.GONE);
                        if (!loadMore) {
                            history_list.clear();
                        }
                        history_list.addAll(list);
                        Map<String, Object> map = new HashMap<>();
                        map.put("nowpage", list.size());
                        map.put("totalpages", 10);//默认一页最多有10条数据
                        mAdapter.notifyDataSetChanged();
                    }
                    // Checked after the merge, so on later pages an empty response never shows the
                    // placeholder over rows already loaded.
                    if (page == 1 && StringUtils.isEmpty(history_list))
                        no_record.setVisibility(View.VISIBLE);
                } else if (StringUtils.isEqual(flag, "1")) {
                    String errMsg = result.getString("errorMsg");
                    String errCode = result.getString("errorCode");
                    if (!StringUtils.isEmpty(errCode)) {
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
            public void fail(HttpError result) {
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (loadMore) page--;
                // The same notice is shown whether the failed request was a refresh or a
                // load-more.
                CustomToast.showToast(mContext, R.string.notice_error, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 下拉刷新-上啦加载更多
     */
    private void onRefresh() {
        // Registered once, from the first onStart; both listeners share page and loadMore with
        // getTransactionInfo.
        comm_list.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {
            public void onRefresh() {
                // Resetting both values makes the next success replace the list with page 1.
                loadMore = false;
                page = 1;
                /**获取数据*/
                getTransactionInfo();
                // Runs as soon as getTransactionInfo returns, not when its response arrives.
                comm_list.onRefreshComplete();
            }
        });
        comm_list.setOnLoadListener(new RefreshAndReadMoreListView.OnLoadListener() {
            public void onLoad() {
                // pageNo stays 0 until a response reports count, so load-more does nothing before
                // that. With pageNo 3, loads fetch pages 2 and 3 and then stop.
                if (page < pageNo) {
                    loadMore = true;
                    page++;
                    /**获取数据*/
                    getTransactionInfo();
                    comm_list.onLoadComplete();
                } else {
                    // At the last page the load indicator is only closed.
                    comm_list.onLoadComplete();
                }
            }
        });
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has
     * been clicked.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, WithdrawalRecordDetailsActivity.class);
        // Passes money as "bidAmount" and nidShort as "nid"; the detail screen reads these exact
        // keys.
        intent.putExtra("bidAmount", history_list.get(position).getString("money"));
        intent.putExtra("linkageName", history_list.get(position).getString("linkageName"));
        intent.putExtra("addTime", history_list.get(position).getString("addTime"));
        intent.putExtra("nid", history_list.get(position).getString("nidShort"));
        startActivity(intent);
    }

    public void onBackClick(View v) {
        finish();
    }

}
