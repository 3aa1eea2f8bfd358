/*
 * Shows the credit mall screen: a looping banner of three fixed images, the user's credit balance
 * and a grid of goods loaded from the server. onCreate binds the views, attaches listeners and
 * starts the goods request, then sets up the shared image loader and builds the banner. On success
 * the goods request refills mCreditMallList in place, which is the same list the grid adapter was
 * built with, so notifying the adapter shows the new goods. Tapping a good opens its detail screen
 * with its id and bonus id, and tapping the record link opens the exchange history.
 */
package hzzc.jucai.app.ui.mall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.activity.LoginActivity;
import hzzc.jucai.app.ui.banner.CycleViewPager;
import hzzc.jucai.app.ui.bean.BannerInfo;
import hzzc.jucai.app.ui.bean.UserInfo;
import hzzc.jucai.app.ui.mall.adapter.CreditMallAdapter;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.ViewFactory;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;

import java.util.ArrayList;
import java.util.List;

public class CreditMallActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Context mContext;
	private TextView mCoin17, mRecord17;
	private GridView mMall;
	private CreditMallAdapter mCreditMallAdapter;
	/**
	 * Backs both the grid adapter and onItemClick, and is only cleared and refilled, never
	 * reassigned, so adapter rows and click positions stay in step.
	 */
	private List<PathMap> mCreditMallList = new ArrayList<PathMap>();
	private CycleViewPager cycleViewPager;
	/**
	 * Banner pages handed to the cycle pager; it holds two more entries than infos because of the
	 * wrap-around copies.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	private List<BannerInfo> infos = new ArrayList<BannerInfo>();
	/**
	 * Credit balance from the last successful list response, shown by initData.
	 */
	private int mCredit;

	private String[] imageUrls = { "https://www.shop-host.example/static/common/images/app/android/shop/banner1.png",
			"https://www.shop-host.example/static/common/images/app/android/shop/banner2.png",
			"https://www.shop-host.example/static/common/images/app/android/shop/banner3.png" };

	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(BannerInfo info, int position, View imageView) {
			if (cycleViewPager.isCycle()) {
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_main);
		mContext = this;
		// initViews must run before initListeners, which sets listeners on the views that
		// initViews looks up.
		initViews();
		initListeners();
		
		configImageLoader();
		initialize();

	}

	private void initialize() {
		cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
		for (String url : imageUrls) {
			BannerInfo info = new BannerInfo();
			info.setUrl(url);
			infos.add(info);
		}
		// 首尾各多加一个ImageView，用于循环滑动
		views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1).getUrl()));
		for (int i = 0; i < infos.size(); i++) {
			views.add(ViewFactory.getImageView(this, infos.get(i).getUrl()));
		}
		views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));

		// 设置循环，在调用setData方法前调用
		cycleViewPager.setCycle(true);
		cycleViewPager.setData(views, infos, mAdCycleViewListener);
		// 设置轮播
		cycleViewPager.setWheel(true);
		// 设置轮播时间
		cycleViewPager.setTime(5000);

		cycleViewPager.setIndicatorCenter();
	}

	/**
	 * Sets up the app-wide ImageLoader singleton with stub, empty and error drawables, memory and
	 * disk caching, lowered thread priority and MD5-named disk files, and with LIFO ordering so
	 * the most recently requested images load first.
	 */
	private void configImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.icon_stub)
			.showImageForEmptyUri(R.drawable.icon_empty)
			.showImageOnFail(R.drawable.icon_error)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
				
		ImageLoaderConfiguration config = new ImageLoaderConfiguration
			.Builder(getApplicationContext())
			.defaultDisplayImageOptions(options)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.build();
		ImageLoader.getInstance().init(config);
	}

	private void initViews() {
		InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content))
				.initView(getResources().getString(R.string.credit_mall), true);
		mCoin17 = (TextView) findViewById(R.id.coin_17);
		mRecord17 = (TextView) findViewById(R.id.record_17);
		mMall = (GridView) findViewById(R.id.mall_grid_view);
		mMall.setOnItemClickListener(this);
	}

	private void initListeners() {
		mCoin17.setOnClickListener(this);
		mRecord17.setOnClickListener(this);
		// getMallList is called before the adapter is created, and its success handler calls
		// notifyDataSetChanged on mCreditMallAdapter.
		getMallList();
		mCreditMallAdapter = new CreditMallAdapter(mContext, mCreditMallList);
		mMall.setAdapter(mCreditMallAdapter);
	}
	
	/**
	 * Called only after a non-empty goods list arrives, so an empty list leaves the balance label
	 * unchanged.
	 */
	private void initData(){
		mCoin17.setText("我的17币：" + mCredit);
	}

	/**
	 * 获取商城列表
	 */
	private void getMallList() {
		SharedPreferences preferences = getSharedPreferences("USER_INFO", MODE_PRIVATE);
		String userId = preferences.getString("USER_ID", "");
		String token = preferences.getString("TOKEN", "");
		// userId and token come from the USER_INFO preferences and default to empty strings, so a
		// logged-out user still sends the request, with empty values.
		String url = ServerUrl.CREDIT_MALL_LIST + "?userId=" + userId + "&token=" + token;
		HttpKit.create().startHttpGetWithProgress(mContext, url, null, new HttpResp() {
			@Override
			public void success(PathMap result) {
				String flag = result.getString("flag");
				// Only flags "0" and "1" are handled; any other reply is ignored without feedback.
				if (StringUtils.isEqual(flag, "0")) {
					PathMap results = result.getPathMap("result");
					if (!StringUtils.isEmpty(results)) {
						PathMap pages = results.getPathMap("page");
						PathMap jucaiCurrency = results.getPathMap("jucaiCurrency");
						// The balance is read before the page check, but it is shown only once a
						// non-empty list arrives.
						mCredit = jucaiCurrency.getInt("credit");
						
						if (!StringUtils.isEmpty(pages)) {
							List<PathMap> list = pages.getList("list", PathMap.class);
							if (!StringUtils.isEmpty(list)) {
								// The list is replaced rather than appended to, so a repeated
								// request does not duplicate goods.
								mCreditMallList.clear();
								mCreditMallList.addAll(list);
								mCreditMallAdapter.notifyDataSetChanged();
								initData();
							}
						}
					}
				} else if (StringUtils.isEqual(flag, "1")) {
					String errMsg = result.getString("errorMsg");
					String errCode = result.getString("errorCode");
					CustomToast.showToast(mContext, errMsg, Toast.LENGTH_SHORT);
					if (!StringUtils.isEmpty(errCode)) {// 20014,20015,20000
						// These three codes clear the stored user info and open the login screen,
						// passing the code as intentCode; any other code only shows the toast.
						if (StringUtils.isEqual(errCode, "20014") || StringUtils.isEqual(errCode, "20015")
								|| StringUtils.isEqual(errCode, "20000")) {
							UserInfo.clearUserInfo(mContext);
							Intent intent = new Intent(mContext, LoginActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("intentCode", errCode);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				}
			}

			@Override
			public void fail(HttpError httpError) {
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.record_17:
			startActivity(new Intent(mContext, CreditMallRecordActivity.class));
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		Intent goodsDetail = new Intent(mContext, CreditMallDetailsActivity.class);
		// position indexes mCreditMallList directly, matching the adapter's rows. Both values are
		// passed as strings, and the detail screen parses bonusId as an integer.
		goodsDetail.putExtra("goodsId", mCreditMallList.get(position).getString("id"));
		goodsDetail.putExtra("bonusId", mCreditMallList.get(position).getString("bonusId"));
		startActivity(goodsDetail);
	}

	public void onBackClick(View view) {
		finish();
	}
}
