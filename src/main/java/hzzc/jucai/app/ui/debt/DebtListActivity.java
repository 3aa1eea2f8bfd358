/*
 * Lists the logged-in user's debts with pull-to-refresh and paging. initView reads the saved user
 * id and token, requests the first page and installs the refresh and load listeners. It then
 * attaches a DebtAdapter over pathMapList, the single list that the response handler clears or
 * appends to. getData posts userId, token, pageSize and pageNo. On flag 0 it derives pageCount
 * from the total count and updates the list. On flag 1 it shows the error, and for certain codes
 * it clears the user info and moves to the login screen. Tapping a row opens DebtDetailsActivity
 * with that record's id.
 */
package hzzc.jucai.app.ui.debt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.activity.LoginActivity;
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
 *  债权列表界面
 */
public class DebtListActivity extends AppCompatActivity implements DebtAdapter.Callback {

    protected Context mContext;
    public String userId;
    public String token;
    private RefreshAndReadMoreListView mCommList;
    private DebtAdapter mAdapter;
    private TextView mNoData;
    /**
     * Sent as pageSize in each request; the page-count arithmetic in getData uses the literal 10
     * rather than this field.
     */
    private int pageSize = 10;
    /**
     * True while a further page is being appended; false makes the next successful response
     * replace the rows instead of extending them.
     */
    private boolean loadMore = false;
    /**
     * The page requested: 1 at first and on refresh, one more on each load-more.
     */
    private int pageNo = 1;
    /** The total page count from the latest response. */
    private int pageCount;
    /**
     * Total number of records reported by the latest response, read from page.count.
     */
    private int count;
    /**
     * Owned by this activity and shared with the adapter by reference; the response handlers
     * modify it and then call notifyDataSetChanged.
     */
    private List<PathMap> pathMapList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        mContext = this;
        initView();
    }

    protected void initView() {
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView("债权列表", true);
        mCommList = (RefreshAndReadMoreListView) findViewById(R.id.comm_list);
        mNoData = (TextView) findViewById(R.id.no_data);
        // The user id and token must be loaded before getData, which sends them.
        userInfo();
        getData();
        onRefresh();
        // The adapter wraps pathMapList itself, so the later clear and addAll calls on that list
        // show up in the view.
        mAdapter = new DebtAdapter(mContext, pathMapList,this);
        mCommList.setAdapter(mAdapter);
    }

    protected void userInfo() {
        SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        userId = sharedPreferences.getString("USER_ID", "");
        token = sharedPreferences.getString("TOKEN", "");
    }

    /**
     * Posts the same parameters as getData through AndroidAsyncHttpHelper, parses the raw body
     * with Jackson and reads flag as an integer.
     */
    private void getData1() {
        PathMap pathMap = new PathMap();
        pathMap.put("userId", userId);
        pathMap.put("token", token);
        pathMap.put("pageSize", pageSize);
        pathMap.put("pageNo", pageNo);
        AndroidAsyncHttpHelper asyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
        asyncHttpHelper.post(mContext, ServerUrl.DEBT_LIST, pathMap, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    JsonNode jsonNode = objectMapper.readTree(responseBody);
                    int flag = jsonNode.get("flag").getIntValue();
                    if (StringUtils.isEqual(flag + "", "0")) {
                        PathMap results = new PathMap(jsonNode.get("result").toString());
                        if (StringUtils.isEmpty(results))
                            return;
                        PathMap pages = results.getPathMap("page");
                        if (StringUtils.isEmpty(pages))
                            return;
                        count = pages.getInt("count");
                        if (count % 10 > 0) {
                            pageNo = count / 10 + 1;
                        } else {
                            pageNo = count / 10;
                        }
                        List<PathMap> list = pages.getList("list", PathMap.class);
                        if (!StringUtils.isEmpty(list)) {
                            mCommList.setVisibility(View.VISIBLE);
                            if (!loadMore) {
                                pathMapList.clear();
                            }
                            pathMapList.addAll(list);
                            Map<String, Object> pageMap = new HashMap<>();
                            pageMap.put("nowpage", list.size());
                            pageMap.put("totalpages", 10);
                            mAdapter.notifyDataSetChanged();
                        }
                        if (StringUtils.isEmpty(pathMapList)) {
                            mNoData.setVisibility(View.VISIBLE);
                        }

                    } else if (StringUtils.isEqual(flag + "", "1")) {
                        String errMsg = jsonNode.get("errorMsg").getTextValue();
                        String errCode = jsonNode.get("errorCode").getTextValue();
                        CustomToast.showToast(mContext, errMsg, Toast.LENGTH_SHORT);
                        if (!StringUtils.isEmpty(errCode)) {
                            if (StringUtils.isEqual(errCode, "20014") || StringUtils.isEqual(errCode, "20015") || StringUtils.isEqual(errCode, "20000")) {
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
                } catch (Exception e) {
                    // Any parse error, such as a missing flag or result node, only prints the
                    // stack trace and leaves the list as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    private void getData() {
        PathMap pathMap = new PathMap();
        pathMap.put("userId", userId);
        pathMap.put("token", token);
        pathMap.put("pageSize", pageSize);
        pathMap.put("pageNo", pageNo);
        HttpKit.create().startHttpPost(mContext, ServerUrl.DEBT_LIST, pathMap, new HttpResp() {
            @Override
            public void success(PathMap result) {
                // Flag 0 means success, and flag 1 means an error carrying errorMsg and errorCode;
                // any other value is ignored.
                String flag = result.getString("flag");
                if (StringUtils.isEqual(flag, "0")) {
                    PathMap results = result.getPathMap("result");
                    // A missing result or page object ends handling without touching the list or
                    // the no-data text.
                    if (StringUtils.isEmpty(results))
                        return;
                    PathMap pages = results.getPathMap("page");
                    if (StringUtils.isEmpty(pages))
                        return;
                    count = pages.getInt("count");
                    // pageCount is the ceiling of count/10: count 25 gives 2 full pages plus 1, so
                    // 3; count 20 gives 2; count 0 gives 0, so no load-more is tried.
                    if (count % 10 > 0) {
                        pageCount = count / 10 + 1;
                    } else {
                        pageCount = count / 10;
                    }
                    List<PathMap> list = pages.getList("list", PathMap.class);
                    if (!StringUtils.isEmpty(list)) {
                        mCommList.setVisibility(View.VISIBLE);
                        mNoData.setVisibility(View.GONE);
                        // A first load or refresh replaces the rows; a load-more appends them
                        // after the existing ones.
                        if (!loadMore) {
                            pathMapList.clear();
                        }
                        pathMapList.addAll(list);
                        Map<String, Object> pageMap = new HashMap<>();
                        pageMap.put("nowpage", list.size());
                        pageMap.put("totalpages", 10);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Also reached when the page's list is empty, and the no-data text appears
                    // only if no earlier rows remain.
                    if (StringUtils.isEmpty(pathMapList)) {
                        mNoData.setVisibility(View.VISIBLE);
                    }

                } else if (StringUtils.isEqual(flag, "1")) {
                    String errMsg = result.getString("errorMsg");
                    String errCode = result.getString("errorCode");
                    CustomToast.showToast(mContext, errMsg, Toast.LENGTH_SHORT);
                    if (!StringUtils.isEmpty(errCode)) {
                        // These three error codes are handled as a lost login: the stored user
                        // info is cleared, LoginActivity gets the code as intentCode and this
                        // screen closes.
                        if (StringUtils.isEqual(errCode, "20014") || StringUtils.isEqual(errCode, "20015") || StringUtils.isEqual(errCode, "20000")) {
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
            }

            // A failed load-more page is asked for again on the next load-more.
            @Override
            public void fail(HttpError result) {
                // Only a load-more rolls back; a failed refresh keeps pageNo at 1.
                if (loadMore) {
                    pageNo--;
                }
            }
        });
    }

    private void onRefresh() {
        mCommList.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always starts over from page 1 and replaces the list.
                loadMore = false;
                pageNo = 1;
                getData();
                mCommList.onRefreshComplete();
            }
        });
        mCommList.setOnLoadListener(new RefreshAndReadMoreListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more stops once pageNo reaches pageCount: with pageCount 3, loads ask for
                // pages 2 and 3, and a further load only ends the loading state.
                if (pageNo < pageCount) {
                    loadMore = true;
                    pageNo++;
                    getData();
                    mCommList.onLoadComplete();
                } else {
                    mCommList.onLoadComplete();
                }
            }
        });

    }

    @Override
    public void onCallClick(View v) {
        Intent intent = new Intent(mContext,DebtDetailsActivity.class);
        // The row's tag holds its position, set in DebtAdapter.getView, and indexes the same
        // pathMapList that the adapter shows.
        intent.putExtra("id", pathMapList.get((int) v.getTag()).getString("id"));
        startActivity(intent);
    }


    public void onBackClick(View view) {
        finish();
    }
}
