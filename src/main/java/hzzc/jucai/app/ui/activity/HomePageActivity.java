/*
 * Drives the home screen: it binds the layout's views, configures the shared image loader, then
 * fires three asynchronous POSTs from onCreate, one each for the large banners, the site totals
 * and the small feature tiles, plus one from every onResume for a single recommended loan. Each
 * response callback stores its data in a field and only then fills the matching views and attaches
 * click listeners, so a tile or button does nothing until its data has arrived. onClick reads
 * those stored lists and loan fields to open a web page, the buy or details screen, or the login
 * screen when no token is saved. Responses may arrive in any order, and the callbacks do not
 * depend on one another.
 */
package hzzc.jucai.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import cz.msebera.android.httpclient.Header;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.adapter.HomePagerAdapter;
import hzzc.jucai.app.ui.banner.CycleViewPager;
import hzzc.jucai.app.ui.bean.BannerInfo;
import hzzc.jucai.app.ui.bean.UserInfo;
import hzzc.jucai.app.ui.investment.activity.BuyNowActivity;
import hzzc.jucai.app.ui.investment.activity.InvestDetailsActivity;
import hzzc.jucai.app.ui.mall.activity.CreditMallActivity;
import hzzc.jucai.app.utils.AndroidAsyncHttpHelper;
import hzzc.jucai.app.utils.CommonMethod;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.ViewFactory;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;
import hzzc.jucai.app.widget.view.RefreshAndReadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Implements View.OnClickListener itself, so one onClick switch on the view id serves the buy
 * button, the details panel, the four small banner tiles and the club and mall entries.
 */
public class HomePageActivity extends Activity implements View.OnClickListener {
    /**
     * Set to this in onCreate; the anonymous HTTP callbacks use it in place of
     * HomePageActivity.this.
     */
    private Context mContext;
    private HomePagerAdapter mHomeAdapter;
    private TextView mTitle, mInterestRate, mInvestmentCycle, mAccountTotal, mUserTotal, company;
    private Button mBuy;
    private LinearLayout mDetails;
    private LinearLayout mLow, mGuarantee, mSafe, mExclusive;
    private TextView mLowDes, mGuaranteeDesc, mSafeDes, mExclusiveDes;
    private ImageView mLowIcon, mGuaranteeIcon, mSafeIcon, mExclusiveIcon, iv_recomend;
    private String borrowPeriodD;
    /**
     * These and the following loan fields hold the recommended loan. Every successful getHotRec
     * response overwrites them, and onClick reads them when it builds the buy and details intents.
     * Before the first response the strings are null and the ints are 0.
     */
    private String mBorrowNid, mBorrowName, mBorrowAccountWait, mBorrowPeriodD, mBorrowPeriod;
    private String mBorrowApr;
    private String mBorrowAccountScale;
    private int mRecommend;
    private int mBorrowId;
    private String mBorrowEndTime;
    private String mTenderAccountMin;
    private String mTenderAccountMax;
    /**
     * Image views handed to the pager. There is one extra at each end compared with infos: for
     * example, three banners A, B, C give C, A, B, C, A.
     */
    private List<ImageView> views = new ArrayList<ImageView>();
    private CycleViewPager cycleViewPager;
    /**
     * One BannerInfo per large banner, holding only its image URL; initialize fills it.
     */
    private List<BannerInfo> infos = new ArrayList<BannerInfo>();
    private RefreshAndReadMoreListView mRefList;
    private int page = 1;
    private boolean loadMore = false;
    /**
     * Raw large-banner entries from the server; onImageClick reads link and bannerName from them
     * by index.
     */
    private List<PathMap> bannerLarge = new ArrayList<PathMap>();
    /**
     * Small banner entries. setBannersSmall and onClick index entries 0 to 3 directly, so the list
     * needs at least four items.
     */
    private List<PathMap> bannerSmall = new ArrayList<PathMap>();
    private List<PathMap> announcement = new ArrayList<PathMap>();
    /**
     * Built in configImageLoader, set as the loader's default and passed to each small-banner
     * displayImage call.
     */
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_main);
        mContext = this;
        // initViews must run first, because the request callbacks below write into the view fields
        // it assigns.
        initViews();
        // The loader must be initialised before setBannersSmall calls displayImage. Doing it here,
        // before the small-banner request starts, guarantees that order.
        configImageLoader();
        // These three requests run asynchronously and may complete in any order; each fills its
        // own views.
        getBannersLarge();
        getNotice();
        getBannersSmall();
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        mTitle = (TextView) findViewById(R.id.txt_title);
        mInterestRate = (TextView) findViewById(R.id.txt_interest_rate);
        mInvestmentCycle = (TextView) findViewById(R.id.txt_investment_cycle);
        mBuy = (Button) findViewById(R.id.btn_buy);
        mDetails = (LinearLayout) findViewById(R.id.body);
        company = (TextView) findViewById(R.id.company);
        LinearLayout mClubNumber = (LinearLayout) findViewById(R.id.club_number);
        LinearLayout mIntegralMall = (LinearLayout) findViewById(R.id.integral_mall);
        mLow = (LinearLayout) findViewById(R.id.low_ll);
        mLowIcon = (ImageView) findViewById(R.id.low_icon);
        mLowDes = (TextView) findViewById(R.id.low_des);
        mGuarantee = (LinearLayout) findViewById(R.id.guarantee_ll);
        mGuaranteeIcon = (ImageView) findViewById(R.id.guarantee_icon);
        mGuaranteeDesc = (TextView) findViewById(R.id.guarantee_des);
        mSafe = (LinearLayout) findViewById(R.id.safe_ll);
        mSafeIcon = (ImageView) findViewById(R.id.safe_icon);
        mSafeDes = (TextView) findViewById(R.id.safe_des);
        mExclusive = (LinearLayout) findViewById(R.id.exclusive_ll);
        mExclusiveIcon = (ImageView) findViewById(R.id.exclusive_icon);
        mExclusiveDes = (TextView) findViewById(R.id.exclusive_des);
        iv_recomend = (ImageView) findViewById(R.id.iv_recomend);

        // The club and mall entries are wired here because they need no server data. The buy
        // button, details panel and small tiles get listeners only once their data has loaded.
        mClubNumber.setOnClickListener(this);
        mIntegralMall.setOnClickListener(this);
        mAccountTotal = (TextView) findViewById(R.id.account_total);
        mUserTotal = (TextView) findViewById(R.id.user_total);
    }

    @SuppressLint("NewApi")
    private void initialize() {
        // Called only from the large-banner callback after at least one entry was stored, so
        // infos.get(0) and the last index are valid. The pager fragment is looked up by its id in
        // the layout.
        cycleViewPager = (CycleViewPager) getFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);
        // Only the image URL is copied. Link and bannerName stay in bannerLarge and are looked up
        // by index when an image is tapped.
        for (int j = 0; j < bannerLarge.size(); j++) {
            BannerInfo b = new BannerInfo();
            b.setUrl(bannerLarge.get(j).getString("bannerImgUrl"));
            infos.add(b);
        }
        // Extra copies of the last and first images at the ends make the pager wrap around
        views.add(ViewFactory.getImageView(this, infos.get(infos.size()-1).getUrl()));
        for (int l = 0; l < infos.size(); l++) {
            views.add(ViewFactory.getImageView(this, infos.get(l).getUrl()));
        }
        views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));
        // Cycle mode goes with the padded views list built above, and onImageClick acts only while
        // isCycle is true.
        cycleViewPager.setCycle(true);
        cycleViewPager.setData(views, infos, mAdCycleViewListener);
        cycleViewPager.setWheel(true);
        cycleViewPager.setTime(5000);
        cycleViewPager.setIndicatorCenter();
        
    }

    private void configImageLoader() {
        // Loading images show a stub drawable; a missing URL shows the empty drawable and a failed
        // load shows the error drawable. Results are kept in memory and on disk.
        options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.icon_stub)
        .showImageForEmptyUri(R.drawable.icon_empty)
        .showImageOnFail(R.drawable.icon_error)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .build();
        // Thread priority is NORM_PRIORITY minus 2, i.e. 5 - 2 = 3, below normal. LIFO loads the
        // most recently requested image first. Disk file names are MD5 hashes of the image URI,
        // and only one decoded size per image is kept in memory.
        ImageLoaderConfiguration imageConfig = new ImageLoaderConfiguration.Builder(getApplicationContext())
        .defaultDisplayImageOptions(options)
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .denyCacheImageMultipleSizesInMemory()
        .discCacheFileNameGenerator(new Md5FileNameGenerator())
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .build();
        
        // ImageLoader is a process-wide singleton, so this configuration applies to every later
        // displayImage call in the app. If the loader was already initialised, Universal Image
        // Loader keeps the first configuration.
        ImageLoader.getInstance().init(imageConfig);
    }

    /**
     * Opens the tapped large banner's link in HomePageWebViewActivity and passes the banner name
     * along with it.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(BannerInfo info, int position, View imageView) {
            if (cycleViewPager.isCycle()) {

                // position minus one is used as the bannerLarge index, and only the results 0, 1
                // and 2 are handled. For example, position 2 opens entry 1; any other value does
                // nothing.
                switch (position - 1) {
                case 0:
                    // An empty link makes the banner a plain image, so the tap returns without
                    // starting anything.
                    if (StringUtils.isEmpty(bannerLarge.get(0).getString("link"))) {
                        return;
                    } else {
                        Intent intent = new Intent(mContext, HomePageWebViewActivity.class);
                        intent.putExtra("link", bannerLarge.get(0).getString("link"));
                        intent.putExtra("bannerName", bannerLarge.get(0).getString("bannerName"));
                        startActivity(intent);
                        break;
                    }
                case 1:
                    if (StringUtils.isEmpty(bannerLarge.get(1).getString("link"))) {
                        return;
                    } else {
                        Intent intent = new Intent(mContext, HomePageWebViewActivity.class);
                        intent.putExtra("link", bannerLarge.get(1).getString("link"));
                        intent.putExtra("bannerName", bannerLarge.get(1).getString("bannerName"));
                        startActivity(intent);
                        break;
                    }
                case 2:
                    if (StringUtils.isEmpty(bannerLarge.get(2).getString("link"))) {
                        return;
                    } else {
                        Intent intent = new Intent(mContext, HomePageWebViewActivity.class);
                        intent.putExtra("link", bannerLarge.get(2).getString("link"));
                        intent.putExtra("bannerName", bannerLarge.get(2).getString("bannerName"));
                        startActivity(intent);
                        break;
                    }
                default:
                    break;
                }

            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Reachable only after getHotRec has found a buyable loan, because only then is this
        // listener set. The extras are the loan fields from the latest response.
        case R.id.btn_buy:
            Intent buyIntent = new Intent(mContext, BuyNowActivity.class);
            buyIntent.putExtra("borrowNid", mBorrowNid);
            buyIntent.putExtra("borrowName", mBorrowName);
            buyIntent.putExtra("borrowAccountWait", mBorrowAccountWait);
            buyIntent.putExtra("borrowApr", mBorrowApr);
            buyIntent.putExtra("borrowAccountScale", mBorrowAccountScale);
            buyIntent.putExtra("borrowPeriodD", mBorrowPeriodD);
            buyIntent.putExtra("borrowPeriod", mBorrowPeriod);
            buyIntent.putExtra("tenderAccountMin", mTenderAccountMin);
            buyIntent.putExtra("tenderAccountMax", mTenderAccountMax);
            // borrowId goes as an int extra here, while the details case below sends it as a
            // string.
            buyIntent.putExtra("borrowId", mBorrowId);
            // An empty or absent TOKEN in the USER_INFO preferences means not logged in. In that
            // case the login screen opens instead and the prepared buy intent is dropped.
            SharedPreferences preferences = getSharedPreferences("USER_INFO", MODE_PRIVATE);
            String token = preferences.getString("TOKEN", "");
            if (token.equals("")) {
                startActivity(new Intent(mContext, LoginActivity.class));
            } else {
                startActivity(buyIntent);

            }
            break;
        // Sends recommend and borrowId as strings (for example, borrowId 42 becomes "42") in one
        // Bundle with the loan id and name.
        case R.id.body:
            Intent recIntent = new Intent(mContext, InvestDetailsActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("recommend", mRecommend + "");
            mBundle.putString("borrowId", mBorrowId + "");
            mBundle.putString("borrowNid", mBorrowNid);
            mBundle.putString("borrowName", mBorrowName);
            recIntent.putExtras(mBundle);
            startActivity(recIntent);
            break;
        // Each tile maps to a fixed bannerSmall index, 0 to 3, matching setBannersSmall. An empty
        // link returns without opening a page.
        case R.id.low_ll:
            if (StringUtils.isEmpty(bannerSmall.get(0).getString("link"))) {
                return;
            } else {
                Intent lowIntent = new Intent(mContext, HomePageWebViewActivity.class);
                lowIntent.putExtra("link", bannerSmall.get(0).getString("link"));
                lowIntent.putExtra("bannerName", bannerSmall.get(0).getString("bannerName"));
                startActivity(lowIntent);
                break;
            }
        case R.id.guarantee_ll:
            if (StringUtils.isEmpty(bannerSmall.get(1).getString("link"))) {
                return;
            } else {
                Intent guaranIntent = new Intent(mContext, HomePageWebViewActivity.class);
                guaranIntent.putExtra("link", bannerSmall.get(1).getString("link"));
                guaranIntent.putExtra("bannerName", bannerSmall.get(1).getString("bannerName"));
                startActivity(guaranIntent);
                break;
            }
        case R.id.safe_ll:
            if (StringUtils.isEmpty(bannerSmall.get(2).getString("link"))) {
                return;
            } else {
                Intent safeIntent = new Intent(mContext, HomePageWebViewActivity.class);
                safeIntent.putExtra("link", bannerSmall.get(2).getString("link"));
                safeIntent.putExtra("bannerName", bannerSmall.get(2).getString("bannerName"));
                startActivity(safeIntent);
                break;
            }
        case R.id.exclusive_ll:
            if (StringUtils.isEmpty(bannerSmall.get(3).getString("link"))) {
                return;
            } else {
                Intent exclusiveIntent = new Intent(mContext, HomePageWebViewActivity.class);
                exclusiveIntent.putExtra("link", bannerSmall.get(3).getString("link"));
                exclusiveIntent.putExtra("bannerName", bannerSmall.get(3).getString("bannerName"));
                startActivity(exclusiveIntent);
                break;
            }
        // Opens PersonalTailorActivity with no login check, unlike the mall entry below.
        case R.id.club_number:
        	startActivity(new Intent(this, PersonalTailorActivity.class));
        	break;
        // Follows the same token rule as the buy button: with no saved token, the user goes to
        // login instead of CreditMallActivity.
        case R.id.integral_mall:
        	SharedPreferences prf = getSharedPreferences("USER_INFO", MODE_PRIVATE);
            String token1 = prf.getString("TOKEN", "");
            Intent intent = new Intent(mContext, CreditMallActivity.class);
            if(token1.equals("")){
            	startActivity(new Intent(mContext,LoginActivity.class));
            }else{
            	startActivity(intent);
            }
        	break;
        default:
            break;
        }
    }

    /**
     * Requests page 1 of the finance list with page size 1 and recommend set to 1, so at most one
     * loan comes back. Its fields drive the title, rate, term, buy button and details panel.
     */
    private void getHotRec() {
        PathMap params = new PathMap();
        params.put("pageNo", 1);
        params.put("pageSize", 1);
        params.put("recommend", 1);

        HttpKit.create().startHttpPost(mContext, ServerUrl.FINANCE_LIST, params, new HttpResp() {

            @Override
            public void success(PathMap result) {
                String flag = result.getString("flag");
                // A flag of "0" marks success, and a flag of "1" carries errorCode and errorMsg.
                // Any other flag is ignored.
                if (StringUtils.isEqual(flag, "0")) {
                    PathMap pathMap = result.getPathMap("result");
                    if (!StringUtils.isEmpty(pathMap)) {
                        PathMap pages = pathMap.getPathMap("page");
                        if (!StringUtils.isEmpty(pages)) {
                            List<PathMap> list = pages.getList("list", PathMap.class);
                            if (!StringUtils.isEmpty(list)) {
                                findViewById(R.id.no_data).setVisibility(View.GONE);
                                // Only the first entry is used. It is stored in fields because
                                // onClick reads them later, after this callback has returned.
                                mRecommend = list.get(0).getInt("recommend");
                                mBorrowId = list.get(0).getInt("borrowId");
                                mBorrowNid = list.get(0).getString("borrowNid");
                                mBorrowName = list.get(0).getString("borrowName");
                                mBorrowApr = list.get(0).getString("borrowApr");
                                mBorrowAccountScale = list.get(0).getString("borrowAccountScale");
                                mBorrowEndTime = list.get(0).getString("borrowEndTime");
                                mBorrowAccountWait = list.get(0).getString("borrowAccountWait");
                                mTenderAccountMin = list.get(0).getString("tenderAccountMin");
                                mTenderAccountMax = list.get(0).getString("tenderAccountMax");
                                mBorrowPeriodD = list.get(0).getString("borrowPeriodD");
                                mBorrowPeriod = list.get(0).getString("borrowPeriod");

                                mTitle.setText(mBorrowName);
                                mInterestRate.setText(mBorrowApr);
                                // Splits the term string into number and unit by its last
                                // character. "6个月" ends in 月, so two characters are cut, showing 6
                                // with unit 个月. "30天" does not, so one character is cut, showing
                                // 30 with unit 天.
                                if (list.get(0).getString("borrowPeriod").substring(list.get(0).getString("borrowPeriod").length() - 1, list.get(0).getString("borrowPeriod").length()).equals("月")) {
                                    mInvestmentCycle.setText(list.get(0).getString("borrowPeriod").substring(0, (list.get(0).getString("borrowPeriod")).length() - 2));
                                    company.setText("个月");
                                } else {
                                    company.setText("天");
                                    mInvestmentCycle.setText(list.get(0).getString("borrowPeriod").substring(0, (list.get(0).getString("borrowPeriod")).length() - 1));
                                }
                                String status = list.get(0).getString("status");
                                String repayAccountWait = list.get(0).getString("repayAccountWait");
                                String borrowValidStatus = list.get(0).getString("borrowValidStatus");
                                String borrowAccountScale = list.get(0).getString("borrowAccountScale");
                                String borrowAccountWait = list.get(0).getString("borrowAccountWait");
                                // The button label comes from getBorrowStatusTitle whichever
                                // branch below runs; the branch only sets the enabled state,
                                // colours and the hot badge.
                                String setStatus = CommonMethod.getBorrowStatusTitle(status, repayAccountWait, borrowValidStatus, borrowAccountScale, borrowAccountWait, 0);
                                // The loan is buyable only when status is "1", the remaining
                                // amount is not exactly "0.00" and borrowValidStatus is "1". For
                                // example, a remaining "0.00" disables the button even when status
                                // is "1".
                                if (status.equals("1") && !borrowAccountWait.equals("0.00") && borrowValidStatus.equals("1")) {
                                    // The buy listener is attached here rather than in initViews,
                                    // so the button never reacts before a buyable loan has loaded.
                                    // Once attached it stays, but setEnabled(false) on a later
                                    // response blocks taps.
                                    mBuy.setOnClickListener(HomePageActivity.this);
                                    mBuy.setEnabled(true);
                                    mBuy.setBackgroundResource(R.drawable.round_corner_btn);
                                    mBuy.setTextColor(getResources().getColor(R.color.white));
                                    iv_recomend.setVisibility(View.VISIBLE);
                                    iv_recomend.setBackgroundResource(R.drawable.hot_recomend);
                                } else {
                                    mBuy.setEnabled(false);
                                    iv_recomend.setVisibility(View.GONE);
                                    mBuy.setBackgroundResource(R.drawable.round_corner_btn_two);
                                    mBuy.setTextColor(getResources().getColor(R.color.jucai_white));
                                }
                                mBuy.setText(setStatus);
                                // The details panel becomes clickable once a loan has arrived and
                                // stays clickable.
                                mDetails.setOnClickListener(HomePageActivity.this);
                            }
                            // page is never changed in this class, so the no-data view appears
                            // whenever the recommended list comes back empty, and goes with a loan.
                            if (page == 1 && StringUtils.isEmpty(list)) {
                                findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else if (StringUtils.isEqual(flag, "1")) {
                    String errMsg = result.getString("errorMsg");
                    String errCode = result.getString("errorCode");
                    if (!StringUtils.isEmpty(errCode)) {
                        // Codes 20014 and 20015 clear the stored user info, restart at login with
                        // the code as intentCode and close this screen. Other non-empty codes show
                        // errorMsg as a toast, and an empty code is ignored.
                        if (StringUtils.isEqual(errCode, "20014")
                                || StringUtils.isEqual(errCode, "20015")) {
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

            // A network failure is ignored, leaving the previous loan data and views as they were.
            @Override
            public void fail(HttpError result) {
            }

        });
    }

    /**
     * Fetching here rather than in onCreate refreshes the recommended loan each time the screen
     * returns to the foreground, for example after coming back from BuyNowActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getHotRec();
    }

    /**
     * Type "1" requests the large banners. A non-empty list is appended to bannerLarge and the
     * pager is built from it; an empty list or a failure leaves the pager without data.
     */
    private void getBannersLarge() {
        PathMap params = new PathMap();
        params.put("type", "1");
        HttpKit.create().startHttpPost(mContext, ServerUrl.BANNERS, params, new HttpResp() {

            @Override
            public void success(PathMap result) {
                String flag = result.getString("flag");
                if (StringUtils.isEqual(flag, "0")) {
                    PathMap pathMap = result.getPathMap("result");
                    if (!StringUtils.isEmpty(pathMap)) {
                        List<PathMap> list = pathMap.getList("list", PathMap.class);
                        if (!StringUtils.isEmpty(list)) {
                            bannerLarge.addAll(list);
                            initialize();
                        }
                    }

                }
            }

            @Override
            public void fail(HttpError httpError) {

            }
        });
    }

    /**
     * Type "2" requests the small banner tiles. Results are appended to bannerSmall before
     * setBannersSmall reads them.
     */
    private void getBannersSmall() {
        PathMap params = new PathMap();
        params.put("type", "2");
        HttpKit.create().startHttpPost(mContext, ServerUrl.BANNERS, params, new HttpResp() {

            @Override
            public void success(PathMap result) {
                String flag = result.getString("flag");
                if (StringUtils.isEqual(flag, "0")) {
                    PathMap pathMap = result.getPathMap("result");
                    if (!StringUtils.isEmpty(pathMap)) {
                        List<PathMap> list = pathMap.getList("list", PathMap.class);
                        if (!StringUtils.isEmpty(list)) {
                            bannerSmall.addAll(list);
                            setBannersSmall();
                        }
                    }

                }
            }

            @Override
            public void fail(HttpError httpError) {

            }
        });
    }

    /**
     * Fills four fixed tiles from entries 0 to 3: each tile's text is its bannerName and its icon
     * is loaded from bannerImgUrl. Listeners are attached last, so a tile becomes clickable only
     * after its data has been set.
     */
    private void setBannersSmall() {
        mLowDes.setText(bannerSmall.get(0).getString("bannerName"));
        mGuaranteeDesc.setText(bannerSmall.get(1).getString("bannerName"));
        mSafeDes.setText(bannerSmall.get(2).getString("bannerName"));
        mExclusiveDes.setText(bannerSmall.get(3).getString("bannerName"));
        ImageLoader.getInstance().displayImage(bannerSmall.get(0).getString("bannerImgUrl"), mLowIcon, options);
        ImageLoader.getInstance().displayImage(bannerSmall.get(1).getString("bannerImgUrl"), mGuaranteeIcon, options);
        ImageLoader.getInstance().displayImage(bannerSmall.get(2).getString("bannerImgUrl"), mSafeIcon, options);
        ImageLoader.getInstance().displayImage(bannerSmall.get(3).getString("bannerImgUrl"), mExclusiveIcon, options);
        mLow.setOnClickListener(this);
        mGuarantee.setOnClickListener(this);
        mSafe.setOnClickListener(this);
        mExclusive.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Posts to the notice URL with no parameters and reads result.userTotal and
     * result.accountTotal from the raw JSON body with Jackson.
     */
    private void getNotice() {
        AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
        mAsyncHttpHelper.post(HomePageActivity.this, ServerUrl.NOTICE, null, new AsyncHttpResponseHandler() {

            // Failures are ignored, so the two counters keep their layout text.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    // new String(responseBody) decodes the body with the platform default charset.
                    JsonNode root = mapper.readTree(new String(responseBody));
                    // A missing result or field makes get return null and the next call throw. The
                    // catch below then leaves both counters unchanged.
                    int userTotal = root.get("result").get("userTotal").getIntValue();
                    int accountTotal = root.get("result").get("accountTotal").getIntValue();
                    mUserTotal.setText(String.valueOf(userTotal));
                    // Shows the yuan string resource followed by StringUtils.currencyFormat of the
                    // integer total passed as a string, for example "1234567".
                    mAccountTotal.setText(mContext.getResources().getString(R.string.yuan) + StringUtils.currencyFormat(String.valueOf(accountTotal)));
                } catch (Exception e) {
                    e.printStackTrace();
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

}
