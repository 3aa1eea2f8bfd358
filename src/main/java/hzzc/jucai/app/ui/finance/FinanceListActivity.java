/*
 * Shows a paged list of financing items that the user can refresh, extend by scrolling, open, or
 * buy from. onCreate binds the views, attaches an adapter over the shared financeList, and loads
 * page 1. Each load goes through getData, which appends the parsed rows to financeList and tells
 * the adapter to redraw. Pull-to-refresh clears the list and reloads page 1, while load-more
 * advances page up to pageNo, the page count worked out from the server's total. Row taps open a
 * details screen, and buy-button taps arrive through the adapter's Callback and open a purchase
 * screen only when a token is saved, the item's scale is not 100 and its end time is still ahead.
 */
package hzzc.jucai.app.ui.finance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.activity.LoginActivity;
import hzzc.jucai.app.ui.investment.activity.BuyNowActivity;
import hzzc.jucai.app.ui.investment.activity.InvestDetailsActivity;
import hzzc.jucai.app.utils.AndroidAsyncHttpHelper;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.widget.view.LoadMoreListView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class FinanceListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore, AdapterView.OnItemClickListener,FinanceListAdapter.Callback{
    @BindView(R.id.list_view) LoadMoreListView mListView;
    @BindView(R.id.swipe_view) SwipeRefreshLayout mSwipeView;
    @BindView(R.id.relative_layout) RelativeLayout mRelativeLayout;

    private Context mContext;
    /**
     * The adapter is given this same list object, so adding to it or clearing it and then calling
     * notifyDataSetChanged is how the screen changes; click positions index into it.
     */
    List<Finance> financeList = new ArrayList<Finance>();
    private FinanceListAdapter financeListAdapter;
    /**
     * Last page requested: starts at 1, is reset by refresh, is raised by loadMore, and is stepped
     * back when a load-more request fails.
     */
    private int page = 1;
    /**
     * Total number of rows reported by the server in the last response.
     */
    private int count;
    /**
     * Number of 10-row pages needed for count; loadMore stops once page reaches it.
     */
    private int pageNo;
    /**
     * Used only once, in onCreate, for the first load; the swipe view's own listener is the
     * activity itself.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_more_listview);
        // Fills the @BindView fields before initView uses them.
        ButterKnife.bind(this);
        mContext = this;
        initView();
        // Posting delays the call until the swipe view is attached and laid out.
        mSwipeView.post(new Runnable() {
            @Override
            public void run() {
                mSwipeView.setRefreshing(true);
            }
        });

        // The first load requests page 1 and then replaces the adapter with a fresh one over the
        // same financeList. Rows arrive later in the response callback, which notifies whichever
        // adapter financeListAdapter holds at that moment.
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData(1);
                financeListAdapter = new FinanceListAdapter(mContext, financeList, FinanceListActivity.this);
                mListView.setAdapter(financeListAdapter);
            }
        };
        onRefreshListener.onRefresh();

        // This runnable is queued after the first one, so it runs after it and hides the spinner
        // at once, before the page-1 response has arrived.
        mSwipeView.post(new Runnable() {
            @Override
            public void run() {
                mSwipeView.setRefreshing(false);
            }
        });
    }
    /**
     * Requests one page with a page size of 10 and appends the parsed rows to financeList. A parse
     * error is printed and keeps any rows added so far. A failed load-more page is asked for again
     * on the next load-more.
     */
    private void getData(int page){
        AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();

        // pageSize is fixed at 10, which must match the divisor used to compute pageNo below.
        Map map = new HashMap();
        map.put("pageNo",page);
        map.put("pageSize","10");
        mAsyncHttpHelper.get(this, ServerUrl.FINANCE_LIST, map, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Logs the time parsing starts; it pairs with the end-time log after the try
                // block.
                Log.e("TAG","起始时间:"+System.currentTimeMillis());
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    JsonNode root = objectMapper.readTree(new String(responseBody));
                    // The response is expected to hold rows under result.page.list and the total
                    // under result.page.count. If a node is missing, get returns null and the
                    // exception that follows is caught below.
                    JsonNode contents = root.get("result").get("page").get("list");

                    // A total of zero or less makes the relative layout visible as the empty
                    // state.
                    if (root.get("result").get("page").get("count").getIntValue()<=0){

                        mRelativeLayout.setVisibility(View.VISIBLE);
                    }
                    count = root.get("result").get("page").get("count").getIntValue();
                    // Ceiling division by the page size: count 25 gives 25/10 = 2 with remainder
                    // 5, so pageNo is 3; count 20 gives exactly 2; count 0 gives 0.
                    if (count%10>0){
                        pageNo = (count/10)+1;
                    }else {
                        pageNo = count/10;
                    }
                    //遍历开始填充数据
                    for(int i=0;i<contents.size();i++){
                        Finance finance = new Finance();
                        finance.setBorrowId(contents.get(i).get("borrowId").getIntValue());
                        finance.setBorrowNid(contents.get(i).get("borrowNid").getTextValue());
                        finance.setBorrowName(contents.get(i).get("borrowName").getTextValue());
                        finance.setRecommend(contents.get(i).get("recommend").getIntValue());
                        finance.setBorrowApr(contents.get(i).get("borrowApr").getTextValue());
                        finance.setBorrowPeriod(contents.get(i).get("borrowPeriod").getTextValue());
                        finance.setBorrowAccountWait(contents.get(i).get("borrowAccountWait").getTextValue());
                        finance.setBorrowAccountScale(contents.get(i).get("borrowAccountScale").getDoubleValue());
                        finance.setBorrowPeriodD(contents.get(i).get("borrowPeriodD").getDoubleValue());
                        finance.setTenderAccountMin(contents.get(i).get("tenderAccountMin").getTextValue());
                        finance.setTenderAccountMax(contents.get(i).get("tenderAccountMax").getTextValue());
                        finance.setStatus(contents.get(i).get("status").getIntValue());
                        finance.setRepayAccountWait(contents.get(i).get("repayAccountWait").getTextValue());
                        finance.setBorrowValidStatus(contents.get(i).get("borrowValidStatus").getIntValue());
                        finance.setBorrowEndTime(contents.get(i).get("borrowEndTime").getTextValue());

                        financeList.add(finance);
                    }
                    // Redraws through the adapter currently held in financeListAdapter.
                    financeListAdapter.notifyDataSetChanged();//更新界面数据

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("TAG","结束时间:"+System.currentTimeMillis());
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // page here is the value captured for this request, while
                // FinanceListActivity.this.page is the field; if page 3 fails, the field becomes
                // 2. A failed page 1 leaves the field unchanged.
                if (page > 1) {
                    FinanceListActivity.this.page = page - 1;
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
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    /**
     * 下拉刷新回调
     */
    @Override
    public void onRefresh() {
        // Resets the counter before the reload so loadMore starts again from page 1.
        page=1;
        financeList.clear();
        // Notifies right after clearing so the list view shows no stale rows while the new request
        // is in flight.
        financeListAdapter.notifyDataSetChanged();
        initData(page);

        // Hides the spinner at once, not when the response arrives.
        if (mSwipeView.isShown())
            mSwipeView.setRefreshing(false);
    }

    /**
     * 加载更多回调
     */
    @Override
    public void loadMore() {
        // Waits 2000 ms and then compares page with pageNo from the last response. For example,
        // with pageNo 3 and page 2, page becomes 3 and that page is requested; at page 3 nothing
        // more is requested. onLoadComplete is called in both cases, right after the request is
        // sent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (page<pageNo){
                        page++;
                        initData(page);
                        mListView.onLoadComplete();
                }else {
                    mListView.onLoadComplete();
                }
            }
        }, 2000);
    }
    /**
     * Registers the activity as the item-click, load-more and refresh listener and attaches the
     * first adapter. This must run before any load so financeListAdapter is not null when the
     * response callback notifies it.
     */
    private void initView() {
        mListView = (LoadMoreListView) findViewById(R.id.list_view);
        mListView.setOnItemClickListener(this);
        mListView.setLoadMoreListen(this);
        mSwipeView = (SwipeRefreshLayout) findViewById(R.id.swipe_view);
        mSwipeView.setOnRefreshListener(this);
        mSwipeView.setColorSchemeResources(android.R.color.holo_blue_light);
        financeListAdapter = new FinanceListAdapter(mContext, financeList, this);
        mListView.setAdapter(financeListAdapter);

    }

    private void initData(int page) {
        getData(page);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, InvestDetailsActivity.class);
        // borrowId and recommend are sent as strings here; position indexes financeList directly.
        intent.putExtra("borrowId",""+financeList.get(position).getBorrowId());
        intent.putExtra("borrowNid", financeList.get(position).getBorrowNid());
        intent.putExtra("borrowName",financeList.get(position).getBorrowName());
        intent.putExtra("recommend",""+financeList.get(position).getRecommend());
        startActivity(intent);
    }

    @Override
    public void click(View v) {
        // Acts only when the list holds rows; the buy button's tag, set by the adapter, is the row
        // position that picks the item.
        if (!StringUtils.isEmpty(financeList.toString())&&financeList.size()>0){
            Intent intent = new Intent(mContext,BuyNowActivity.class);
            intent.putExtra("borrowNid", financeList.get((Integer) v.getTag()).getBorrowNid());
            intent.putExtra("borrowName", financeList.get((Integer) v.getTag()).getBorrowName());
            intent.putExtra("borrowAccountWait", financeList.get((Integer) v.getTag()).getBorrowAccountWait());
            intent.putExtra("borrowApr", financeList.get((Integer) v.getTag()).getBorrowApr());
            intent.putExtra("borrowAccountScale", financeList.get((Integer) v.getTag()).getBorrowAccountScale());

            intent.putExtra("borrowPeriodD", financeList.get((Integer) v.getTag()).getBorrowPeriodD()+"");
            intent.putExtra("tenderAccountMin", financeList.get((Integer) v.getTag()).getTenderAccountMin());
            intent.putExtra("borrowPeriod", financeList.get((Integer) v.getTag()).getBorrowPeriod());
            intent.putExtra("tenderAccountMax", financeList.get((Integer) v.getTag()).getTenderAccountMax());
            // borrowId is put as an int here, while onItemClick sends it as a string, so each
            // receiver must read the matching type.
            intent.putExtra("borrowId", financeList.get((Integer) v.getTag()).getBorrowId());
            SharedPreferences sharedPreferences= getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
            String token = sharedPreferences.getString("TOKEN", "");
            // With no saved token the user goes to login instead, and the prepared intent is not
            // used.
            if (token==null||token.equals("")){
                startActivity(new Intent(mContext, LoginActivity.class));
            }else {
                // An item whose scale is exactly 100 opens nothing.
                if(financeList.get((Integer) v.getTag()).getBorrowAccountScale()!=100) {
                    //确认标的结束时间>当前时间
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date curDate = new Date(System.currentTimeMillis());
                    String currentTime = sdf.format(curDate);
                    long timeStart = 0;
                    try {
                        timeStart = sdf.parse(currentTime).getTime();
                        long timeEnd = sdf.parse(financeList.get((Integer) v.getTag()).getBorrowEndTime()).getTime();
                        // The purchase screen opens with request code 0 only when the end time is
                        // strictly later than now.
                        if (timeEnd - timeStart > 0) {
                            startActivityForResult(intent,0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
