/*
 * Lists finance items ten per request from the FINANCE_LIST endpoint and handles two tappable
 * views in each row through the RecommendAdapter callback. Each onResume resets to page 1,
 * rebuilds the adapter over the shared mList and requests the first page. Pull-to-refresh and
 * load-more then set page and loadMore before calling getTransactionInfo, whose response replaces
 * or appends rows and sets pageNo from the total count. The click callback reads the tapped view's
 * tag as an index into mList. The buy button opens BuyNowActivity only for a stored token, a
 * borrowAccountScale other than "100" and a borrowEndTime still in the future, while the row body
 * opens InvestDetailsActivity without checks.
 */
package hzzc.jucai.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.adapter.RecommendAdapter;
import hzzc.jucai.app.ui.bean.UserInfo;
import hzzc.jucai.app.ui.investment.activity.BuyNowActivity;
import hzzc.jucai.app.ui.investment.activity.InvestDetailsActivity;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;
import hzzc.jucai.app.widget.view.RefreshAndReadMoreListView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendActivity extends Activity implements AdapterView.OnItemClickListener,
         RecommendAdapter.Callback {
             /**
              * Rows shown by the adapter; the same list is handed to each new RecommendAdapter and
              * is cleared only by a response that is not a load-more.
              */
             private List<PathMap> mList = new ArrayList<PathMap>();
             private RefreshAndReadMoreListView mRefList;
             private Context mContext;
             private RecommendAdapter mAdapter;
             /**
              * Page requested next; reset to 1 on each resume and refresh, raised by load-more,
              * and lowered when that load-more fails.
              */
             private int page = 1;
             /**
              * Total record count from the last successful response, used only to derive pageNo.
              */
             private int count;
             /**
              * Page total derived from count at ten per page; it is 0 until a response arrives, so
              * a load-more before that does nothing.
              */
             private int pageNo;
             /**
              * Tells the response whether to append (true) or replace (false) and tells fail
              * whether to roll page back.
              */
             private boolean loadMore = false;

             @Override
             protected void onCreate(Bundle savedInstanceState) {
                 super.onCreate(savedInstanceState);
                 setContentView(R.layout.recommend);
                 // Only the layout and context are set here; the list view, adapter and listeners
                 // are all wired in onResume.
                 mContext = this;
             }

             @Override
             protected void onResume() {
                 super.onResume();
                 // Runs on every resume, so coming back from a started activity rebinds listeners,
                 // builds a new adapter and requests the first page again, as a refresh does.
                 loadMore = false;
                 page = 1;
                 initViews();
             }

             private void initViews() {
                 mRefList = (RefreshAndReadMoreListView) this
                         .findViewById(R.id.comm_list);
                 // The request starts before mAdapter is replaced below; the response handler
                 // reads mAdapter when it runs.
                 getTransactionInfo();
                 // The new adapter wraps the same mList, so rows from before the resume stay until
                 // the first-page response clears them.
                 mAdapter = new RecommendAdapter(this, mList, this);
                 mRefList.setAdapter(mAdapter);
                 mRefList
                         .setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {

                             public void onRefresh() {
                                 // Clearing loadMore makes the response replace mList instead of
                                 // appending to it.
                                 loadMore = false;
                                 page = 1;
                                 getTransactionInfo();
                                 mRefList.onRefreshComplete();
                             }
                         });
                 mRefList.setOnLoadListener(new RefreshAndReadMoreListView.OnLoadListener() {
                     public void onLoad() {
                         // Asks for another page only while pages remain: with pageNo 2, a load at
                         // page 1 requests page 2, and a load at page 2 only ends the loading
                         // state.
                         if (page < pageNo) {
                             loadMore = true;
                             page++;
                             getTransactionInfo();
                             mRefList.onLoadComplete();
                         } else {
                             mRefList.onLoadComplete();
                         }
                     }
                 });

             }

             @SuppressWarnings("rawtypes")
             private void getTransactionInfo() {
                 // Paging goes in the request parameters: pageNo is the current page and pageSize
                 // is 10, the same divisor used below to derive pageNo.
                 PathMap pathMap = new PathMap();
                 pathMap.put("pageNo", page);
                 pathMap.put("pageSize", 10);

                 HttpKit.create().startHttpPost(mContext,
                         ServerUrl.FINANCE_LIST, pathMap, new HttpResp() {
                             public void success(PathMap result) {
                                 String flag = result.getString("flag");
                                 // Flag "0" carries a page of data and "1" an error code and
                                 // message; any other flag is ignored.
                                 if (StringUtils.isEqual(flag,
                                         "0")) {
                                     PathMap results = result
                                             .getPathMap("result");
                                     if (!StringUtils.isEmpty(results)) {
                                         PathMap pages = results
                                                 .getPathMap("page");
                                         if (!StringUtils.isEmpty(pages)) {
                                             // 总记录数
                                             count = pages.getInt("count");
                                             // 总页数
                                             if (count % 10 > 0) {
                                                 // Rounds up to whole pages: count 25 gives pageNo 3,
                                                 // count 20 gives 2, and count 0 gives 0.
                                                 pageNo = (count / 10) + 1;
                                             } else {
                                                 pageNo = (count / 10);
                                             }

                                             List<PathMap> list = pages.getList(
                                                     "list", PathMap.class);
                                             // An empty page leaves mList and both views as they
                                             // were.
                                             if (!StringUtils.isEmpty(list)) {
                                                 // The list is shown and the no-data text hidden as
                                                 // soon as any rows arrive.
                                                 mRefList.setVisibility(View.VISIBLE);
                                                 findViewById(R.id.no_data).setVisibility(View.GONE);
                                                 // A first load or refresh replaces the rows; a
                                                 // load-more appends them.
                                                 if (!loadMore) {
                                                     mList.clear();
                                                 }
                                                 mList.addAll(list);
                                                 Map<String, Object> pageMap = new HashMap<String, Object>();
                                                 pageMap.put("nowpage",
                                                         list.size());
                                                 pageMap.put("totalpages", 10);
                                                 mAdapter.notifyDataSetChanged();
                                             }
                                             // The no-data text shows only when page 1 is empty;
                                             // rows hide it again.
                                             if ((page == 1)
                                                     && StringUtils.isEmpty(mList)) {
                                                 findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                                             }
                                         }
                                     }
                                 } else if (StringUtils.isEqual(flag,
                                         "1")) {
                                     String errMsg = result
                                             .getString("errorMsg");
                                     String errCode = result
                                             .getString("errorCode");

                                     // Nothing is shown when errorCode is empty, even if errorMsg
                                     // has text.
                                     if (!StringUtils.isEmpty(errCode)) {
                                         if (StringUtils.isEqual(errCode,
                                                 "20014")
                                                 || StringUtils
                                                         .isEqual(
                                                                 errCode,
                                                                 "20015")) {
                                             // For these two codes the saved user data is cleared,
                                             // LoginActivity opens with the code as intentCode,
                                             // and this activity finishes, so it is not left under
                                             // the login screen; other codes only toast errorMsg.
                                             UserInfo.clearUserInfo(mContext);
                                             Intent intent = new Intent(
                                                     mContext,
                                                     LoginActivity.class);
                                             Bundle bundle = new Bundle();
                                             bundle.putString("intentCode",
                                                     errCode);
                                             intent.putExtras(bundle);
                                             startActivity(intent);
                                             finish();
                                         } else {
                                             CustomToast
                                                     .showToast(
                                                             mContext,
                                                             errMsg,
                                                             Toast.LENGTH_SHORT);
                                         }
                                     }
                                 }
                             }

                             // The list stays as it is; a failed load-more gives its page back
                             // so the next one asks for it again.
                             public void fail(HttpError result) {
                                 if (loadMore) {
                                     page--;
                                 }
                                 CustomToast.showToast(mContext, getResources().getString(R.string.notice_error), Toast.LENGTH_SHORT);
                             }
                         });
             }

             @Override
             public void onItemClick(AdapterView<?> parent, View view,
                     int position, long id) {

             }

             @SuppressWarnings("deprecation")
             @Override
             public void click(View v) {
                 // Dispatches on the id of the view passed back by the adapter; ids other than
                 // btn_buy and body are ignored.
                 switch (v.getId()) {
                 case R.id.btn_buy:
                     // Both checks guard the mList.get calls below, which use the view's tag cast
                     // to Integer as the row index.
                     if (!StringUtils.isEmpty(mList)) {
                         if (mList.size() > 0) {

                             Intent intent = new Intent(mContext,
                                     BuyNowActivity.class);
                             // The purchase intent is filled before the sign-in check and carries
                             // ten fields of the row as string extras; it is only started if every
                             // check below passes.
                             intent.putExtra(
                                     "borrowNid",
                                     mList.get((Integer) v.getTag()).getString(
                                             "borrowNid"));
                             intent.putExtra(
                                     "borrowName",
                                     mList.get((Integer) v.getTag()).getString(
                                             "borrowName"));
                             intent.putExtra(
                                     "borrowAccountWait",
                                     mList.get((Integer) v.getTag())
                                             .getString("borrowAccountWait"));
                             intent.putExtra(
                                     "borrowApr",
                                     mList.get((Integer) v.getTag()).getString(
                                             "borrowApr"));
                             // 融资完成度
                             intent.putExtra(
                                     "borrowAccountScale",
                                     mList.get((Integer) v.getTag())
                                             .getString("borrowAccountScale"));
                             intent.putExtra(
                                     "borrowPeriodD",
                                     mList.get((Integer) v.getTag())
                                             .getString("borrowPeriodD"));
                             intent.putExtra(
                                     "tenderAccountMin",
                                     mList.get((Integer) v.getTag())
                                             .getString("tenderAccountMin"));
                             intent.putExtra(
                                     "borrowPeriod",
                                     mList.get((Integer) v.getTag()).getString(
                                             "borrowPeriod"));
                             intent.putExtra(
                                     "tenderAccountMax",
                                     mList.get((Integer) v.getTag())
                                             .getString("tenderAccountMax"));
                             intent.putExtra(
                                     "borrowId",
                                     mList.get((Integer) v.getTag()).getString(
                                             "borrowId"));
                             SharedPreferences sp = getSharedPreferences(
                                     "USER_INFO", Context.MODE_PRIVATE);
                             // A missing or empty TOKEN in USER_INFO opens LoginActivity instead
                             // of the purchase screen.
                             String userCode = sp.getString("TOKEN", "");
                             if (userCode != null && !userCode.equals("")) {
                                 // A row whose borrowAccountScale is exactly the string "100"
                                 // returns without opening anything; this is a string comparison,
                                 // so "100.0" would not match.
                                 if (!mList.get((Integer) v.getTag())
                                         .getString("borrowAccountScale")
                                         .equals("100")) {
                                     // The current time is formatted and parsed back with the same
                                     // pattern, so both times have whole-second precision and are
                                     // read in the device's time zone.
                                     SimpleDateFormat sdf = new SimpleDateFormat(
                                             "yyyy-MM-dd HH:mm:ss");
                                     Date curDate = new Date(
                                             System.currentTimeMillis());
                                     String now = sdf.format(curDate);
                                     long timeStart;
                                     try {
                                         timeStart = sdf.parse(now).getTime();
                                         // borrowEndTime must match yyyy-MM-dd HH:mm:ss; if it
                                         // does not parse, the exception is caught below and
                                         // nothing opens.
                                         long timeEnd = sdf.parse(
                                                 mList.get(
                                                         (Integer) v.getTag())
                                                         .getString(
                                                                 "borrowEndTime"))
                                                 .getTime();
                                         // The purchase screen opens only while the end time is
                                         // strictly in the future: with now 10:00:00 and an end of
                                         // 10:00:01 the difference is 1000 ms and it opens, but at
                                         // an end of exactly 10:00:00 it does not.
                                         if ((timeEnd - timeStart) > 0) {
                                             startActivityForResult(intent, 0);
                                         }
                                     } catch (Exception e) {
                                         e.printStackTrace();
                                     }

                                 } else {
                                     return;
                                 }

                             } else {
                                 // The login screen starts with no extras, unlike the error-code
                                 // path, which passes intentCode.
                                 startActivity(new Intent(this,
                                         LoginActivity.class));
                             }

                         }
                     }
                     break;
                 case R.id.body:
                     if (!StringUtils.isEmpty(mList)) {
                         if (mList.size() > 0) {
                             // Opens the detail screen with the row's borrowId, borrowNid,
                             // borrowName and recommend values; unlike the buy button, no sign-in,
                             // scale or time check applies.
                             Intent intent = new Intent(mContext,
                                     InvestDetailsActivity.class);
                             intent.putExtra(
                                     "borrowId",
                                     mList.get((Integer) v.getTag()).getString(
                                             "borrowId"));
                             intent.putExtra(
                                     "borrowNid",
                                     mList.get((Integer) v.getTag()).getString(
                                             "borrowNid"));
                             intent.putExtra(
                                     "borrowName",
                                     mList.get((Integer) v.getTag()).getString(
                                             "borrowName"));
                             intent.putExtra(
                                     "recommend",
                                     mList.get((Integer) v.getTag()).getString(
                                             "recommend"));
                             startActivity(intent);
                         }
                     }
                     break;

                 }

             }

         }
