/*
 * Shows the user's funds-flow records as a paged list with pull-to-refresh and load-more.
 * Credentials come from the USER_INFO preferences. The first onStart installs the listeners and
 * fetches page 1. Each successful response works out the page count, then either replaces or
 * extends the shared history_list depending on loadMore, and notifies the adapter that onResume
 * builds over that same list. Error codes 20014 and 20015 clear the stored user and redirect to
 * login. Tapping an item passes its fields to the details screen.
 */
package hzzc.jucai.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.adapter.TransactionRecordAdapter;
import hzzc.jucai.app.ui.bean.UserInfo;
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

/**
 * 交易记录
 */
public class TransactionRecordActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private Context mContext;
    private RefreshAndReadMoreListView comm_list;
    private TransactionRecordAdapter mAdapter;
    /**
     * Backing list shared with the adapter. It is changed in place and then notified, never
     * reassigned.
     */
    private List<PathMap> history_list = new ArrayList<>();
    /**
     * One-based page number sent with the next request. Load-more raises it before fetching, and a
     * failed load-more lowers it back.
     */
    private int page = 1;
    public String token;
    public String userId;
    /**
     * When false, the next successful response clears the list before adding rows. When true, the
     * rows are appended.
     */
    private boolean loadMore = false;
    private int count;
    /**
     * Total page count from the last successful response. It is 0 until then, so load-more reports
     * no more data.
     */
    private int pageNo;
    private TextView no_record;
    /**
     * Makes the listener setup and the initial fetch happen only on the first onStart, not on
     * every return to the screen.
     */
    private boolean isOnCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_common_list);
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView("资金流水", true);
        initView();
        userInfo();
        isOnCreate = true;
    }

    protected void userInfo() {
        SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO",
                Context.MODE_PRIVATE);
        // An empty string is used when nothing is stored, and it is sent unchanged with the
        // request.
        userId = sharedPreferences.getString("USER_ID", "");
        token = sharedPreferences.getString("TOKEN", "");
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isOnCreate) {
            onRefresh();
            getTransactionInfo();
            isOnCreate = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter is created over the same list on every resume. The response callback
        // notifies whichever adapter was set here most recently.
        mAdapter = new TransactionRecordAdapter(mContext, history_list);
        comm_list.setAdapter(mAdapter);
    }

    protected void initView() {
        no_record = (TextView) findViewById(R.id.no_data);
        comm_list = (RefreshAndReadMoreListView) findViewById(R.id.comm_list);
        assert comm_list != null;
        comm_list.setOnItemClickListener(this);
    }

    private void getTransactionInfo() {
        PathMap pathMap = new PathMap();
        pathMap.put("userId", userId);
        pathMap.put("token", token);
        pathMap.put("pageNo", page);
        HttpKit.create().startHttpPost(mContext, ServerUrl.USER_TRADE_RECORD, pathMap, new HttpResp() {
            @Override
            public void success(PathMap result) {
                String flag = result.getString("flag");
                // A flag of "0" means success. Anything other than "0" or "1" is silently ignored.
                if (StringUtils.isEqual(flag, "0")) {
                    PathMap results = result.getPathMap("result");
                    if (!StringUtils.isEmpty(results)) {
                        PathMap pages = results.getPathMap("page");
                        if (!StringUtils.isEmpty(pages)) {
                            count = pages.getInt("count");
                            // Ten rows per page, rounded up. For example, count 25 gives 25/10+1 =
                            // 3, count 20 gives 2, and count 0 gives 0.
                            if (count % 10 > 0) {
                                pageNo = count / 10 + 1;
                            } else {
                                pageNo = count / 10;
                            }
                            List<PathMap> list = pages.getList("list", PathMap.class);
                            if (!StringUtils.isEmpty(list)) {
                                comm_list.setVisibility(View.VISIBLE);
                                no_record.setVisibility(View.GONE);
                                // A refresh (loadMore false) replaces the list. A load-more
                                // appends the new page after the existing rows.
                                if (!loadMore) {
                                    history_list.clear();
                                }
                                history_list.addAll(list);
                                Map<String, Object> pageMap = new HashMap<>();
                                pageMap.put("nowpage", list.size());
                                pageMap.put("totalpages", 10);
                                mAdapter.notifyDataSetChanged();
                            }
                            // The empty-state view appears only on page 1 with nothing
                            // accumulated. An empty later page leaves the list unchanged, and
                            // nothing here hides no_record again except a non-empty result.
                            if (page == 1 && StringUtils.isEmpty(history_list)) {
                                no_record.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    if (StringUtils.isEqual(flag, "1")) {
                        String errMsg = result.getString("errorMsg");
                        String errCode = result.getString("errorCode");
                        if (!StringUtils.isEmpty(errCode)) {
                            // These two codes clear the stored user and open login with the code
                            // as "intentCode". This screen is finished so that back does not
                            // return to it.
                            if (StringUtils.isEqual(errCode, "20014") || StringUtils.isEqual(errCode, "20015")) {
                                //清除本地用户存储信息
                                UserInfo.clearUserInfo(mContext);
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("intentCode", errCode);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            } else {
                                // Other codes show the server's errorMsg. A missing errorCode
                                // shows nothing.
                                CustomToast.showToast(mContext, errMsg, Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }
            }

            @Override
            public void fail(HttpError result) {
                // Rolls the page back after a failed load-more, so the next load-more asks for the
                // same page. A failed refresh keeps page at 1.
                if (loadMore) {
                    page--;
                }
                CustomToast.showToast(mContext, R.string.notice_error, Toast.LENGTH_SHORT);
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes history_list directly. The extras rename money to bidAmount and
        // nidShort to nid for the details screen.
        Intent intent = new Intent(mContext, TransactionRecordDetailsActivity.class);
        intent.putExtra("borrowName", history_list.get(position).getString("borrowName"));
        intent.putExtra("bidAmount", history_list.get(position).getString("money"));
        intent.putExtra("linkageName", history_list.get(position).getString("linkageName"));
        intent.putExtra("addTime", history_list.get(position).getString("addTime"));
        intent.putExtra("nid", history_list.get(position).getString("nidShort"));
        startActivity(intent);
    }

    private void onRefresh() {
        comm_list.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 in replace mode. onRefreshComplete is called as
                // soon as the request is issued, not when the response arrives.
                loadMore = false;
                page = 1;
                getTransactionInfo();
                comm_list.onRefreshComplete();
            }
        });
        comm_list.setOnLoadListener(new RefreshAndReadMoreListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Loads only while pages remain. For example, with pageNo 3, pages 2 and 3 are
                // fetched, and then the next load shows the "no more data" toast.
                if (page < pageNo) {
                    loadMore = true;
                    page++;
                    getTransactionInfo();
                    comm_list.onLoadComplete();
                } else {
                    comm_list.onLoadComplete();
                    CustomToast.showToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    public void onBackClick(View view) {
        finish();
    }
}
