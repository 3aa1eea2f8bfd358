/*
 * Shows the user's bonus history as a paged list from ServerUrl.BOUNS_LIST, ten items per page,
 * with pull-to-refresh and load-more. onCreate reads the user id and token from the USER_INFO
 * preferences, requests page 1, then attaches the adapter over mList and sets the list listeners.
 * Each successful response stores the total count, derives the page count, and replaces or appends
 * to mList depending on loadMore. Refresh goes back to page 1; load-more moves page forward until
 * it reaches pageNo. Error codes 20014 and 20015 clear the stored user and open LoginActivity;
 * other error codes are shown in a toast.
 */
package hzzc.jucai.app.ui.bonus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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

public class BonussHistoryActivity extends Activity{

    private Context mContext;
    /**
     * Backing list shared with BonusAdapter. Callbacks change it in place and then notify the
     * adapter, so the adapter keeps the same list instance.
     */
    private List<PathMap> mList = new ArrayList<>();
    /**
     * Total number of pages, derived from count in the success callback. It stays 0 until a
     * response arrives, and while it is 0 onLoad never requests another page.
     */
    private int pageNo;
    private int count;
    /**
     * 1-based page sent in the next request. onLoad raises it, onRefresh resets it to 1, and
     * failed load-more requests lower it again.
     */
    private int page = 1;

    private RefreshAndReadMoreListView mListView;
    private TextView mData; //没有数据时显示
    private BonusAdapter mBonusAdapter;
    private String mToken, mUserId;

    /**
     * Decides whether a successful response replaces mList (false, first load or refresh) or
     * appends to it (true, load-more).
     */
    private boolean loadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jucai_bonus_history);
        mContext = this;
        initViews();
        initListener();
        // Must run before the request below, which sends mUserId and mToken.
        getUserInfo();
        // The success callback uses mBonusAdapter, so it relies on initData having created the
        // adapter by the time the response is handled.
        getJucaiBonusHistory();
        initData();
        getMore();
    }

    private void initViews() {
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(getResources().getString(R.string.bonus_history), true);

        mListView = (RefreshAndReadMoreListView)findViewById(R.id.comm_list);
        mData = (TextView)findViewById(R.id.no_data);
    }

    private void initListener(){
    }

    /**
     * Both values default to an empty string when nothing is stored, and are then sent to the
     * server unchanged.
     */
    private void getUserInfo() {
        SharedPreferences mUserInfo = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        mUserId = mUserInfo.getString("USER_ID", "");
        mToken = mUserInfo.getString("TOKEN", "");
    }

    private void initData() {
        mBonusAdapter = new BonusAdapter(mContext, mList, false);
        mListView.setAdapter(mBonusAdapter);
    }

    private void getJucaiBonusHistory() {
        PathMap map = new PathMap();
        map.put("pageNo", page);
        map.put("userId", mUserId);
        map.put("token", mToken);
        // The page size must stay in step with the divisor 10 used below to turn count into
        // pageNo.
        map.put("pageSize", "10");
        map.put("useStatus", "1,2,3");
        HttpKit.create().startHttpPost(mContext, ServerUrl.BOUNS_LIST, map, new HttpResp() {
            @Override
            public void success(PathMap result) {
                String flag = result.getString("flag");
                if (StringUtils.isEqual(flag, "0")) {
                    // Only a flag of "0" reaches this branch. The data then sits under
                    // result.page, with the total in count and the rows in list.
                    if (!StringUtils.isEmpty(result)) {
                        PathMap result_ = result.getPathMap("result");
                        if (!StringUtils.isEmpty(result_)) {
                            PathMap pages = result_.getPathMap("page");
                            if (!StringUtils.isEmpty(pages)) {
                                count = pages.getInt("count");
                                // Rounds count / 10 up. For example, count 23 gives 23 % 10 = 3 >
                                // 0, so pageNo = 2 + 1 = 3; count 20 gives pageNo = 2; count 0
                                // gives 0.
                                if (count % 10 > 0) {
                                    pageNo = (count/10)+1;
                                } else {
                                    pageNo = count/10;
                                }
                                List<PathMap> list = pages.getList("list", PathMap.class);
                                if (!StringUtils.isEmpty(list)) {
                                    mListView.setVisibility(View.VISIBLE);
                                    mData.setVisibility(View.GONE);

                                    // On a refresh or first load, old rows are dropped so the new
                                    // page replaces them rather than being added after them.
                                    if(!loadMore) {
                                        mList.clear();
                                    }

                                    mList.addAll(list);
                                    mBonusAdapter.notifyDataSetChanged();

                                    Map<String, Object> pageMap = new HashMap<String, Object>();
                                    // showOrHideMore receives this page's item count as nowpage
                                    // and the fixed page size 10 as totalpages.
                                    pageMap.put("nowpage", list.size());
                                    pageMap.put("totalpages", 10);
                                    mListView.showOrHideMore(pageMap);

                                } else {
                                    // When the page is empty, only the no-data view is made
                                    // visible; mList, the adapter and the list view's visibility
                                    // stay as they were.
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
                        // These two codes clear the stored user info and open LoginActivity with
                        // the code as intentCode, then close this screen. Any other non-empty code
                        // shows errorMsg, and an empty code shows nothing.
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
                // Transport failures show nothing to the user; only the page counter is rolled
                // back, as in the flag "1" branch.
                if (loadMore) {
                    page--;
                }
            }
        });

    }

    /**
     * Issues the same query twice. It goes first through AndroidAsyncHttpHelper with the raw
     * response parsed by Jackson, then through HttpKit with handling like getJucaiBonusHistory.
     * Neither path here restores page on failure.
     */
    private void getJucaiBonusHistory1() {
        PathMap map = new PathMap();
        map.put("pageNo", page);
        map.put("userId", mUserId);
        map.put("token", mToken);
        map.put("pageSize", "10");
        map.put("useStatus", "1,2,3");

        AndroidAsyncHttpHelper help = AndroidAsyncHttpHelper.getInstance();
        help.post(mContext, ServerUrl.BOUNS_LIST, map, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                ObjectMapper mapper = new ObjectMapper();

                try {
                    // If flag, result, errorMsg or errorCode is missing, node.get returns null.
                    // The resulting exception is caught below, and only its stack trace is
                    // printed.
                    JsonNode node = mapper.readTree(bytes);
                    int flag = node.get("flag").getIntValue();
                    // The numeric flag is turned into a string so the same "0"/"1" comparisons as
                    // the HttpKit path can be used.
                    if (StringUtils.isEqual(flag + "", "0")) {
                        if (!StringUtils.isEmpty(node.get("result").toString())) {
                            // The result subtree is serialised back to JSON text and rebuilt as a
                            // PathMap, so the rest reads it with the same accessors as the HttpKit
                            // callback.
                            PathMap result_ = new PathMap(Json.fromJson(node.get("result").toString()));
                            if (!StringUtils.isEmpty(result_)) {
                                PathMap pages = result_.getPathMap("page");
                                if (!StringUtils.isEmpty(pages)) {
                                    count = pages.getInt("count");
                                    if (count % 10 > 0) {
                                        pageNo = (count/10)+1;
                                    } else {
                                        pageNo = count/10;
                                    }
                                    List<PathMap> list = pages.getList("list", PathMap.class);
                                    if (!StringUtils.isEmpty(list)) {
                                        mListView.setVisibility(View.VISIBLE);

                                        if(!loadMore) {
                                            mList.clear();
                                        }

                                        mList.addAll(list);
                                        mBonusAdapter.notifyDataSetChanged();

                                        Map<String, Object> pageMap = new HashMap<String, Object>();
                                        pageMap.put("nowpage", list.size());
                                        pageMap.put("totalpages", 10);
                                        mListView.showOrHideMore(pageMap);

                                    } else {
                                        mData.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    } else if (StringUtils.isEqual(flag + "", "1")) {
                        String errMsg = node.get("errorMsg").getTextValue();
                        String errCode = node.get("errorCode").getTextValue();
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });


        HttpKit.create().startHttpPost(mContext, ServerUrl.BOUNS_LIST, map, new HttpResp() {
            @Override
            public void success(PathMap result) {
                String flag = result.getString("flag");
                if (StringUtils.isEqual(flag, "0")) {
                    if (!StringUtils.isEmpty(result)) {
                        PathMap result_ = result.getPathMap("result");
                        if (!StringUtils.isEmpty(result_)) {
                            PathMap pages = result_.getPathMap("page");
                            if (!StringUtils.isEmpty(pages)) {
                                count = pages.getInt("count");
                                if (count % 10 > 0) {
                                    pageNo = (count/10)+1;
                                } else {
                                    pageNo = count/10;
                                }
                                List<PathMap> list = pages.getList("list", PathMap.class);
                                if (!StringUtils.isEmpty(list)) {
                                    mListView.setVisibility(View.VISIBLE);

                                    if(!loadMore) {
                                        mList.clear();
                                    }

                                    mList.addAll(list);
                                    mBonusAdapter.notifyDataSetChanged();

                                    Map<String, Object> pageMap = new HashMap<String, Object>();
                                    pageMap.put("nowpage", list.size());
                                    pageMap.put("totalpages", 10);
                                    mListView.showOrHideMore(pageMap);

                                } else {
                                    mData.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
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

            }
        });

    }


    /**
     * 返回
     */
    public void onBackClick(View view) {
        finish();
    }


    /**
     * 下拉刷新 加载更多
     */
    private void getMore() {
        // 下拉刷新
        mListView.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing loadMore and going back to page 1 makes the success callback replace
                // mList with the first page.
                loadMore = false;
                page = 1;
                getJucaiBonusHistory();
                // This is called right after the request is issued, not from the response
                // callback.
                mListView.onRefreshComplete();
            }
        });

        // 加载更多
        mListView.setOnLoadListener(new RefreshAndReadMoreListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Only advances while pages remain. For example, with pageNo 3 it loads pages 2
                // and 3, and after that only completes the load indicator.
                if(page < pageNo){
                    loadMore = true;
                    page ++;
                    getJucaiBonusHistory();
                    mListView.onLoadComplete();
                } else {
                    mListView.onLoadComplete();
                }

            }

        });

    }
}
