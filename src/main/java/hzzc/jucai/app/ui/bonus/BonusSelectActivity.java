/*
 * Lists the user's bonuses fetched for a given amount in a refresh and load-more list, and returns
 * the one the user picks to the calling activity. onCreate reads the amount from the Intent
 * extras, opens the stored session, builds the views and starts the first page request. Refresh
 * resets to page 1, while load-more appends pages until the page count from the last response is
 * reached. Picking a fitting item, the back key or onBackClick finishes with result code 9 and
 * extras result and bonusId, where "0" and "" mean no bonus.
 */
package hzzc.jucai.app.ui.bonus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.activity.LoginActivity;
import hzzc.jucai.app.ui.adapter.BonusSelectAdapter;
import hzzc.jucai.app.ui.bean.UserInfo;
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
 * 选择红包
 */

public class BonusSelectActivity extends Activity implements AdapterView.OnItemClickListener {

    private Context mContext;
    private RefreshAndReadMoreListView bonus_RLV;
    private BonusSelectAdapter adapter;
    /**
     * Backing list shared with the adapter; responses clear or append to it in place, so the
     * adapter is notified after each change.
     */
    private List<PathMap> bonusList = new ArrayList<>();
    /**
     * Total page count, ceil(count / 10) from the latest successful response; it stays 0 until one
     * arrives, which keeps load-more from requesting anything.
     */
    private int pageNo;
    /**
     * Amount from the moneyNo extra; it is sent as account with every request and parsed as an
     * integer on item clicks.
     */
    private String mMoney;
    /**
     * Page number sent with the next request; it starts at 1, is raised by load-more and is
     * lowered again when that load fails.
     */
    private int page = 1;
    /**
     * True while the pending request is a load-more, so its results are appended rather than
     * replacing the list.
     */
    private boolean loadMore = false;
    /**
     * Same preferences file as UserInfo.getSharedPreferences, opened here by its literal name.
     */
    private SharedPreferences userInfo;
    private TextView mNoData;
    /**
     * Total item count reported by the server for the current query.
     */
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_select_bonus);
        // Must run before getInfo, since every request sends mMoney.
        getBundle();
        userInfo = getSharedPreferences("USER_INFO", UserInfo.USER_SP);
        // Views must exist before getInfo, which attaches the adapter and listeners to bonus_RLV.
        initView();
        getInfo();
    }

    private void initView() {
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(getResources().getString(R.string.select_bonus), true);
        bonus_RLV = (RefreshAndReadMoreListView) findViewById(R.id.comm_list);
        bonus_RLV.setOnItemClickListener(this);

        mNoData = (TextView) findViewById(R.id.no_data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always declines a bonus: result "0" with an empty bonusId and result code
        // 9, the same as onBackClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //不使用红包
            Intent intent = new Intent();
            intent.putExtra("result", "0");
            intent.putExtra("bonusId", "");
            setResult(9, intent);
            BonusSelectActivity.this.finish();
        }
        return false;
    }

    /**
     * Posts one page request to BOUNS_LIST with the current page, page size 10, useStatus 0 and
     * mMoney as account, plus the stored USER_ID and TOKEN ("" when absent). The response flag
     * picks the path: "0" updates the list, "1" handles an error, and any other flag is ignored.
     */
    private void getBonusList() {
        final String userId=userInfo.getString("USER_ID","");
        final String token=userInfo.getString("TOKEN","");
        final PathMap pathMap=new PathMap();
        pathMap.put("pageNo",page);
        pathMap.put("userId",userId);
        pathMap.put("token",token);
        pathMap.put("pageSize","10");
        pathMap.put("useStatus","0");
        pathMap.put("account",mMoney);
        HttpKit.create().startHttpPost(mContext, ServerUrl.BOUNS_LIST, pathMap, new HttpResp() {
            @Override
            public void success(PathMap result) {
                String flag = result.getString("flag");
                if (StringUtils.isEqual(flag, "0")) {
                    if (!StringUtils.isEmpty(result)) {
                        PathMap result_ = result.getPathMap("result");
                        if (!StringUtils.isEmpty(result_)) {
                            PathMap pages = result_.getPathMap("page");
                            count=pages.getInt("count");
                            // Ceiling division by the page size 10: count 25 gives pageNo 3, count
                            // 20 gives 2 and count 0 gives 0.
                            if (count%10>0){
                                pageNo=count/10+1;
                            }else{
                                pageNo=count/10;
                            }
                            if (!StringUtils.isEmpty(pages)) {
                                List<PathMap> list = pages.getList("list", PathMap.class);
                                if (!StringUtils.isEmpty(list)) {
                                    bonus_RLV.setVisibility(View.VISIBLE);
                                    // A refresh or first load replaces the list; a load-more keeps
                                    // the earlier pages and appends.
                                    if (!loadMore) {
                                        bonusList.clear();
                                    }
                                    bonusList.addAll(list);
                                    Map<String, Object> pageMap = new HashMap<String, Object>();
                                    // Passes the widget this page's item count along with the page
                                    // size of 10.
                                    pageMap.put("nowpage", list.size());
                                    pageMap.put("totalpages", 10);
                                    bonus_RLV.showOrHideMore(pageMap);
                                    adapter.notifyDataSetChanged();
                                }
                                // Only a first page that leaves the list empty shows the no-data
                                // view; an empty later page changes nothing.
                                if (page == 1&&StringUtils.isEmpty(bonusList)){
                                    //暂无数据
                                    mNoData.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }else if (StringUtils.isEqual(flag,"1")){
                    // A failed load-more asks for the same page next time.
                    if (loadMore) {
                        page--;
                    }
                    String errMsg=result.getString("errorMsg");
                    String errCode=result.getString("errorCode");
                    if (!StringUtils.isEmpty(errCode)) {
                        // Codes 20014 and 20015 end the session: stored user data is cleared,
                        // LoginActivity opens with the code as intentCode, and this screen closes
                        // without setting a result. Other codes show errorMsg as a toast; an empty
                        // errorCode shows nothing.
                        if (StringUtils.isEqual(errCode,"20014")||StringUtils.isEqual(errCode,"20015")){
                            UserInfo.clearUserInfo(mContext);
                            Intent intent=new Intent(mContext, LoginActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putString("intentCode", errCode);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }else{
                            Toast.makeText(mContext,errMsg,Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            // On failure the list keeps its current contents, and the user sees no message; a
            // failed load-more asks for the same page next time.
            @Override
            public void fail(HttpError result) {
                if (loadMore) {
                    page--;
                }
            }
        });
    }
    /**
     * Sends the same request through AndroidAsyncHttpHelper and parses the raw body with Jackson
     * instead of HttpKit's PathMap, then follows the same flag, paging and error rules; it does
     * not step page back when a load-more fails.
     */
    private void getBonusList1() {
        final String userId=userInfo.getString("USER_ID","");
        final String token=userInfo.getString("TOKEN","");
        final PathMap pathMap=new PathMap();
        pathMap.put("pageNo",page);
        pathMap.put("userId",userId);
        pathMap.put("token",token);
        pathMap.put("pageSize","10");
        pathMap.put("useStatus","0");
        pathMap.put("account",mMoney);
        final AndroidAsyncHttpHelper asyncHttpHelper=AndroidAsyncHttpHelper.getInstance();
        asyncHttpHelper.post(mContext,ServerUrl.BOUNS_LIST,pathMap,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody){
                ObjectMapper objectMapper=new ObjectMapper();
                JsonNode jsonNode= null;
                try{
                    jsonNode = objectMapper.readTree(responseBody);
                    // flag is read as a JSON number and turned into text so it can be compared
                    // with "0" and "1".
                    int flag=jsonNode.get("flag").getIntValue();
                    if (StringUtils.isEqual(flag+"","0")){
                        if (!StringUtils.isEmpty(jsonNode.get("result").toString())){
                            // The result node is written back to JSON text and rebuilt as a
                            // PathMap, so the paging code matches getBonusList.
                            PathMap result_=new PathMap(Json.fromJson(jsonNode.get("result").toString()));
                            if (!StringUtils.isEmpty(result_)){
                                PathMap pages = result_.getPathMap("page");
                                count=pages.getInt("count");
                                if (count%10>0){
                                    pageNo=count/10+1;
                                }else{
                                    pageNo=count/10;
                                }
                                if (!StringUtils.isEmpty(pages)) {
                                    List<PathMap> list = pages.getList("list", PathMap.class);
                                    if (!StringUtils.isEmpty(list)) {
                                        bonus_RLV.setVisibility(View.VISIBLE);
                                        if (!loadMore) {
                                            bonusList.clear();
                                        }
                                        bonusList.addAll(list);
                                        Map<String, Object> pageMap = new HashMap<String, Object>();
                                        pageMap.put("nowpage", list.size());
                                        pageMap.put("totalpages", 10);
                                        bonus_RLV.showOrHideMore(pageMap);
                                        adapter.notifyDataSetChanged();
                                    }
                                    if (page == 1&&StringUtils.isEmpty(bonusList)){
                                        //暂无数据
                                        mNoData.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }else if (StringUtils.isEqual(flag+"","1")){
                        String errMsg=jsonNode.get("errorMsg").getTextValue();
                        String errCode=jsonNode.get("errorCode").getTextValue();
                        if (!StringUtils.isEmpty(errCode)) {
                            if (StringUtils.isEqual(errCode,"20014")||StringUtils.isEqual(errCode,"20015")){
                                UserInfo.clearUserInfo(mContext);
                                Intent intent=new Intent(mContext, LoginActivity.class);
                                Bundle bundle=new Bundle();
                                bundle.putString("intentCode", errCode);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            }else{
                                Toast.makeText(mContext,errMsg,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // HTTP failures are ignored here, and page is not changed.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Clears the list, starts the first request, then creates the adapter over the same bonusList
     * and wires refresh and load-more. The success handler calls adapter.notifyDataSetChanged, so
     * it relies on the response arriving after the adapter is assigned on the next lines.
     */
    private void getInfo(){
        bonusList.clear();
        getBonusList();
        adapter = new BonusSelectAdapter(this, bonusList,mMoney,true);
        bonus_RLV.setAdapter(adapter);
        bonus_RLV.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMore=false;
                page =1;
                getBonusList();
                // Called right after the request is started, not when its response arrives, so the
                // widget is told the refresh is complete before new data is in.
                bonus_RLV.onRefreshComplete();
            }
        });
        bonus_RLV.setOnLoadListener(new RefreshAndReadMoreListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Asks for another page only while page < pageNo; with count 25 (pageNo 3), pages
                // 2 and 3 load, and further loads just complete.
                if(page < pageNo){
                    loadMore = true;
                    page++;
                    getBonusList();
                    bonus_RLV.onLoadComplete();
                }else{
                    bonus_RLV.onLoadComplete();
                }
            }
        });
    }

    /**
     * The starting Intent must carry extras, or this throws. moneyNo must be a whole-number
     * string, because onItemClick parses it with Integer.valueOf.
     */
    private void getBundle(){

        Bundle bundle = getIntent().getExtras();
        mMoney=bundle.getString("moneyNo");
        int key = bundle.getInt("key");
        if (key == 1){
        }
    }


    /**
     * Accepts a bonus only if it fits the tier set by mMoney. Below 1000 nothing is accepted. From
     * 1000 to 1999 only amount "10" or "5" is allowed. From 2000 to 2999 the limit is 20, then 30,
     * then 40, and from 5000 up it is 50. A fitting choice returns its amount and id with result
     * code 9 and closes; any other click is ignored silently. With mMoney "2500", a 20 bonus is
     * returned while a 25 bonus does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        // Parsed as an integer only in the tiers from 2000 up, where a non-integer amount throws
        // NumberFormatException; the 1000 to 1999 tier compares the raw string.
        String bonusAmount = bonusList.get(position).getString("amount");

        if(Integer.valueOf(mMoney) >= 1000){

             if (Integer.valueOf(mMoney) >= 1000 && Integer.valueOf(mMoney) < 2000){
                 if (bonusList.get(position).getString("amount").equals("10")||bonusList.get(position).getString("amount").equals("5")) {
                     Intent intent = new Intent();
                     intent.putExtra("result", bonusList.get(position).getString("amount"));
                     intent.putExtra("bonusId", bonusList.get(position).getString("id"));
                     setResult(9, intent);
                     BonusSelectActivity.this.finish();
                 }
             }else if (Integer.valueOf(mMoney) >= 2000 && Integer.valueOf(mMoney) < 3000){
                 if (Integer.valueOf(bonusAmount) <= 20) {
                     Intent intent = new Intent();
                     intent.putExtra("result", bonusList.get(position).getString("amount"));
                     intent.putExtra("bonusId", bonusList.get(position).getString("id"));
                     setResult(9, intent);
                     BonusSelectActivity.this.finish();
                 }
             }else if (Integer.valueOf(mMoney) >= 3000 && Integer.valueOf(mMoney) < 4000){
                 if (Integer.valueOf(bonusAmount)  <= 30) {
                     Intent intent = new Intent();
                     intent.putExtra("result", bonusList.get(position).getString("amount"));
                     intent.putExtra("bonusId", bonusList.get(position).getString("id"));
                     setResult(9, intent);
                     BonusSelectActivity.this.finish();
                 }
             }else if (Integer.valueOf(mMoney) >= 4000 && Integer.valueOf(mMoney) < 5000){
                 if (Integer.valueOf(bonusAmount) <= 40) {
                     Intent intent = new Intent();
                     intent.putExtra("result", bonusList.get(position).getString("amount"));
                     intent.putExtra("bonusId", bonusList.get(position).getString("id"));
                     setResult(9, intent);
                     BonusSelectActivity.this.finish();
                 }
             }else if (Integer.valueOf(mMoney) >= 5000){
                 if (Integer.valueOf(bonusAmount) <= 50) {
                     Intent intent = new Intent();
                     intent.putExtra("result", bonusList.get(position).getString("amount"));
                     intent.putExtra("bonusId", bonusList.get(position).getString("id"));
                     setResult(9, intent);
                     BonusSelectActivity.this.finish();
                 }
             }
        }

    }

    /**
     * Public with a single View parameter, the form a layout onClick attribute uses; it returns
     * the same no-bonus result as the back key.
     */
    public void onBackClick(View v){

        Intent intent = new Intent();
        intent.putExtra("result", "0");
        intent.putExtra("bonusId", "");
        setResult(9, intent);
        BonusSelectActivity.this.finish();

    }
}
