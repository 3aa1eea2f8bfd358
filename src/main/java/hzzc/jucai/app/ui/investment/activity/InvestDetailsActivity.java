/*
 * Shows one loan with its investment records and a buy button. The loan reply fills the terms,
 * progress bar and buy button, whose label and enabled state come from the loan's status. Record
 * pages are appended to one list behind InvestRecordAdapter, and LoadMoreListView's loadMore
 * callback asks for the next page until the server's count is reached. Buying needs a stored login
 * token and an end time still in the future before BuyNowActivity opens with the loan's values;
 * every network reply arrives through HttpKit callbacks that write fields and views directly.
 */
package hzzc.jucai.app.ui.investment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.activity.ClientNotificationActivity;
import hzzc.jucai.app.ui.activity.LoginActivity;
import hzzc.jucai.app.ui.investment.adapter.InvestRecordAdapter;
import hzzc.jucai.app.utils.CommonMethod;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;
import hzzc.jucai.app.widget.view.CustomerProgressBar;
import hzzc.jucai.app.widget.view.LoadMoreListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 标的详情：标的条款和进度、投资记录、客户须知，以及立即购买。
 * Started with the String extras borrowId, borrowNid, borrowName (and recommend). The loan and
 * its first page of records are loaded again on every resume, so a purchase shows on return.
 */
public class InvestDetailsActivity extends Activity implements View.OnClickListener, LoadMoreListView.OnLoadMore {

    private Context context;
    /**
     * borrowId goes onto the detail URL and is parsed to an int for the notice screen; borrowNid
     * keys the records request.
     */
    private String borrowId, borrowNid, borrowName, recommend;
    /**
     * The loan from ServerUrl.INVEST_DETAILS; null until it has loaded.
     */
    private PathMap borrow;
    private TextView tv_borrow_name, tv_borrow_apr, tv_borrow_period, tv_scale, tv_account, tv_tender_min, tv_account_wait, tv_end_time;
    private CustomerProgressBar progress_bar;
    private Button btn_buy;
    private LoadMoreListView lv_record;
    private List<PathMap> recordList = new ArrayList<PathMap>();
    private InvestRecordAdapter recordAdapter;
    /**
     * Last record page requested; reset to 1 on each resume.
     */
    private int page = 1;
    /**
     * Total record count from the latest records reply; loadMore stops once recordList reaches it.
     */
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.invest_details);
        context = this;
        // Extras are read before initView because the title, the name label and the recommend
        // badge use them.
        getBundle();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDetails();
        // Starting again at page 1 makes the next reply clear the list, so records loaded before
        // leaving are replaced.
        page = 1;
        getRecords(page);
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        borrowId = bundle.getString("borrowId");
        borrowNid = bundle.getString("borrowNid");
        borrowName = bundle.getString("borrowName");
        recommend = bundle.getString("recommend");
    }

    private void initView() {
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(borrowName, true);
        tv_borrow_name = (TextView) findViewById(R.id.tv_borrow_name);
        tv_borrow_name.setText(borrowName);
        if (StringUtils.isEqual(recommend, "1")) {
            findViewById(R.id.iv_recommend).setVisibility(View.VISIBLE);
        }
        tv_borrow_apr = (TextView) findViewById(R.id.tv_borrow_apr);
        tv_borrow_period = (TextView) findViewById(R.id.tv_borrow_period);
        tv_scale = (TextView) findViewById(R.id.tv_scale);
        progress_bar = (CustomerProgressBar) findViewById(R.id.progress_bar);
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_tender_min = (TextView) findViewById(R.id.tv_tender_min);
        tv_account_wait = (TextView) findViewById(R.id.tv_account_wait);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        findViewById(R.id.rl_client_notice).setOnClickListener(this);
        btn_buy = (Button) findViewById(R.id.btn_buy);
        btn_buy.setOnClickListener(this);
        lv_record = (LoadMoreListView) findViewById(R.id.lv_record);
        recordAdapter = new InvestRecordAdapter(context, recordList);
        lv_record.setAdapter(recordAdapter);
        lv_record.setEmptyView(findViewById(R.id.tv_no_record));
        lv_record.setLoadMoreListen(this);
    }

    /**
     * 获取标的详情
     */
    private void getDetails() {
        // The failure callback is empty, so on a network error the views keep their previous
        // values.
        HttpKit.create().startHttpGet(context, ServerUrl.INVEST_DETAILS + borrowId, null, new HttpResp() {

            @Override
            public void success(PathMap result) {
                String flag = result.getString("flag");
                // flag "0" is success and "1" carries errorMsg; any other flag changes nothing.
                if (StringUtils.isEqual(flag, "0")) {
                    PathMap show_data = result.getPathMap("result");
                    // An empty result leaves borrow and the views as they were.
                    if (!StringUtils.isEmpty(show_data)) {
                        borrow = show_data.getPathMap("borrow");
                        dataToView();
                    }
                } else if (StringUtils.isEqual(flag, "1")) {
                    CustomToast.showToast(context, result.getString("errorMsg"), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void fail(HttpError err) {
            }
        });
    }

    private void dataToView() {
        String yuan = getResources().getString(R.string.yuan);
        // The scale text is truncated to an int for the bar, formatted for the label and passed to
        // the status lookup; e.g. "45.8" puts the bar at 45. Double.parseDouble throws if the text
        // is not a number.
        String scale = borrow.getString("borrowAccountScale");
        tv_borrow_name.setText(borrow.getString("borrowName"));
        tv_borrow_apr.setText(borrow.getString("borrowApr") + "%");
        tv_borrow_period.setText(borrow.getString("borrowPeriod"));
        progress_bar.setProgress((int) Double.parseDouble(scale));
        tv_scale.setText(StringUtils.currencyFormat(scale) + "%");
        // Amounts get the currency string from resources as a prefix before the formatted number.
        tv_account.setText(yuan + StringUtils.currencyFormat(borrow.getString("account")));
        tv_tender_min.setText(yuan + StringUtils.currencyFormat(borrow.getString("tenderAccountMin")));
        tv_account_wait.setText(yuan + StringUtils.currencyFormat(borrow.getString("borrowAccountWait")));
        tv_end_time.setText(borrow.getString("borrowEndTime"));
        // The button carries the loan's status title; only "立即购买" leaves it usable.
        String status = CommonMethod.getBorrowStatusTitle(borrow.getString("status"), borrow.getString("repayAccountWait"),
                borrow.getString("borrowValidStatus"), scale, borrow.getString("borrowAccountWait"), 0);
        btn_buy.setText(status);
        boolean canBuy = StringUtils.isEqual(status, "立即购买");
        btn_buy.setEnabled(canBuy);
        // Background follows the enabled state: rounded button when buyable, grey otherwise.
        btn_buy.setBackgroundResource(canBuy ? R.drawable.round_corner_btn : R.drawable.juacai_button_grey);
    }

    /**
     * 获取投资记录，每页10条
     */
    private void getRecords(final int pageNo) {
        PathMap map = new PathMap();
        map.put("borrowNid", borrowNid);
        map.put("pageNo", pageNo);
        // Page size is fixed at 10, so loadMore fetches in steps of ten until count is reached.
        map.put("pageSize", 10);
        HttpKit.create().startHttpPost(context, ServerUrl.PRODUCT_INVEST_RECORD, map, new HttpResp() {

            @Override
            public void success(PathMap result) {
                if (StringUtils.isEqual(result.getString("flag"), "0")) {
                    PathMap pages = result.getPathMap("result").getPathMap("page");
                    count = pages.getInt("count");
                    // Page 1 replaces the list and later pages append; the clear waits for the
                    // reply, so old rows stay visible meanwhile.
                    if (pageNo == 1) {
                        recordList.clear();
                    }
                    List<PathMap> list = pages.getList("list", PathMap.class);
                    if (!StringUtils.isEmpty(list)) {
                        recordList.addAll(list);
                    }
                    recordAdapter.notifyDataSetChanged();
                }
                // Called on success, on a non-zero flag and on failure alike, so the list's
                // loading state always ends.
                lv_record.onLoadComplete();
            }

            @Override
            public void fail(HttpError err) {
                lv_record.onLoadComplete();
            }
        });
    }

    @Override
    public void loadMore() {
        // With count 25 and 20 rows loaded, page becomes 3 and fetches the last 5; at 25 rows no
        // request is sent and loading just ends.
        if (recordList.size() < count) {
            page++;
            getRecords(page);
        } else {
            lv_record.onLoadComplete();
        }
    }

    /**
     * 立即购买：未登录先登录；标已过期则提示
     */
    private void bidNow() {
        SharedPreferences sp = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        // A missing or empty token counts as logged out; the loan is not checked then.
        if (sp.getString("TOKEN", "").equals("")) {
            // "InvestBuyActivity" makes the login screen come back here instead of the main tabs.
            Intent intent = new Intent(context, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("intentCode", "InvestBuyActivity");
            intent.putExtras(bundle);
            startActivity(intent);
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Now is formatted and parsed back with the same pattern, dropping milliseconds so
            // both times have whole-second precision.
            long timeStart = sdf.parse(sdf.format(System.currentTimeMillis())).getTime();
            long timeEnd = sdf.parse(borrow.getString("borrowEndTime")).getTime();
            // Only an end time strictly after now opens the purchase; an equal time counts as
            // expired.
            if (timeEnd - timeStart > 0) {
                Intent intent = new Intent(context, BuyNowActivity.class);
                // borrowId is sent as an int taken from the loan data, while the other values go
                // as Strings.
                intent.putExtra("borrowId", borrow.getInt("borrowId"));
                intent.putExtra("borrowNid", borrow.getString("borrowNid"));
                intent.putExtra("borrowName", borrow.getString("borrowName"));
                intent.putExtra("borrowAccountWait", borrow.getString("borrowAccountWait"));
                intent.putExtra("borrowApr", borrow.getString("borrowApr"));
                intent.putExtra("borrowPeriodD", borrow.getString("borrowPeriodD"));
                intent.putExtra("tenderAccountMin", borrow.getString("tenderAccountMin"));
                // The result is not handled in this class; the onResume reload shows any change.
                startActivityForResult(intent, 0);
            } else {
                CustomToast.showToast(context, "已过期,请选其他标", Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            // A parse failure, such as a missing or differently formatted end time, is only
            // printed and the user sees nothing.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_client_notice:
                Intent intent = new Intent(context, ClientNotificationActivity.class);
                // Integer.parseInt throws NumberFormatException when borrowId is not a
                // whole-number string.
                intent.putExtra("borrowId", Integer.parseInt(borrowId));
                startActivity(intent);
                break;
            case R.id.btn_buy:
                bidNow();
                break;
            default:
                break;
        }
    }

    public void onBackClick(View view) {
        finish();
    }
}
