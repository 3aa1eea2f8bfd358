/*
 * Shows the signed-in user's coin ("17币") records as a paged list, with their current credit total
 * above it; both come from one POST to ServerUrl.CURRENCY. Each fetch reads the user id and token
 * from the "USER_INFO" preferences and sends them with the current page and pageSize. The response
 * handler updates the credit label, recomputes the page total, and then replaces or appends rows
 * in the list that backs CoinAdapter. The refresh and load-more listeners set the page counter and
 * the loadMore flag, and those two decide which rows are fetched and whether they replace or
 * extend the list. Server error codes 20014 and 20015 clear the stored user info and send the user
 * to LoginActivity.
 */
package hzzc.jucai.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.adapter.CoinAdapter;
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

public class Coin_17 extends AppCompatActivity {
	/**
	 * Backing list shared with CoinAdapter; it is changed in place and followed by
	 * notifyDataSetChanged, so the adapter sees new rows without being rebuilt.
	 */
	private List<PathMap> list = new ArrayList<PathMap>();
	private CoinAdapter adapter;
	private Context context;
	private RefreshAndReadMoreListView coinList;
	/**
	 * One-based page sent as "pageNo"; pull-to-refresh resets it to 1, load-more increments it,
	 * and a failed load-more decrements it back.
	 */
	private int page = 1;
	private TextView no_17;
	/**
	 * When false, the next non-empty response clears list before adding its rows; when true, the
	 * rows are appended.
	 */
	private boolean loadMore = false;// 是否为加载更多
	private int pageSize = 10;
	/**
	 * Total record count from the last response, used only to derive the page total.
	 */
	private int count;
	// 总页数
	private int pageNo;

	/**
	 * Shows the credit value from the response, or "0" when that value is empty.
	 */
	private TextView cion_totail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.coin_17);
		context = this;
		initView();
		// Posting defers the spinner until the view is attached; the later post queues after it,
		// so the spinner goes off on the next pass rather than when the response arrives.
		coinList.post(new Runnable() {
			@Override
			public void run() {
				coinList.setRefreshing(true);
			}
		});

		// The listener is built and called once directly rather than registered, so it only
		// triggers one immediate fetch; gestures are handled by the listeners set in getInfo.
		SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				currencyList();
				coinList.setAdapter(adapter);
			}
		};
		onRefreshListener.onRefresh();

		coinList.post(new Runnable() {
			@Override
			public void run() {
				coinList.setRefreshing(false);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so returning to this screen binds a new adapter over the same
		// list and fetches the current page again.
		getInfo();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		View view = getWindow().getDecorView().findViewById(
				android.R.id.content);
		InitVCommView init = InitVCommView.create(view);
		init.initView("17币", true);
		cion_totail = (TextView) findViewById(R.id.cion_totail);

		coinList = (RefreshAndReadMoreListView) findViewById(R.id.comm_list);
		coinList.setDivider(new ColorDrawable(getResources().getColor(
				R.color.jucai_grey)));// 灰色分割线
		coinList.setDividerHeight(1);
		no_17 = (TextView) findViewById(R.id.no_data);

	}

	/**
	 * Binds a fresh adapter, starts a fetch, then wires the refresh and load-more gestures.
	 */
	private void getInfo() {
		adapter = new CoinAdapter(context, list);
		coinList.setAdapter(adapter);
		currencyList();

		coinList.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh starts over at page 1 in replace mode; onRefreshComplete runs as soon as
				// the request is queued, not when its response arrives.
				loadMore = false;
				page = 1;
				pageSize = 10;
				currencyList();
				coinList.onRefreshComplete();
			}
		});

		coinList.setOnLoadListener(new RefreshAndReadMoreListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Loads only while page is below the page total from the last response; e.g. count
				// 25 gives a total of 3, so pages 2 and 3 load and the next attempt shows the
				// no-more-data toast.
				if (page < pageNo) {
					loadMore = true;
					page++;
					currencyList();
					coinList.onLoadComplete();
				} else {
					coinList.onLoadComplete();
					CustomToast.showToast(context, R.string.no_more_data,
							Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * 17币
	 */
	private void currencyList() {
		SharedPreferences sp = getSharedPreferences("USER_INFO",
				Context.MODE_PRIVATE);
		// Empty strings are sent when nothing is stored under these keys.
		String userId = sp.getString("USER_ID", "");
		String token = sp.getString("TOKEN", "");
		PathMap params = new PathMap();
		params.put("userId", userId);
		params.put("token", token);
		params.put("pageNo", page);
		params.put("pageSize", pageSize);

		HttpKit.create().startHttpPost(context, ServerUrl.CURRENCY, params, new HttpResp() {
			@Override
			public void success(PathMap result) {
				String flag = result.getString("flag");
				// Flag "0" takes the data path and "1" the error path; any other flag changes
				// nothing on screen.
				if (StringUtils.isEqual(flag, "0")) {
					if (!StringUtils.isEmpty(result)) {
						PathMap result_ = result.getPathMap("result");
						if (!StringUtils.isEmpty(result_)) {
							PathMap jucaiCurrency = result_.getPathMap("jucaiCurrency");
							if (!StringUtils.isEmpty(jucaiCurrency)) {
								String credit = jucaiCurrency.getString("credit");
								credit = StringUtils.isEmpty(credit) ? "0" : credit;
								cion_totail.setText(credit);
							}

							PathMap pages = result_.getPathMap("page");
							if (!StringUtils.isEmpty(pages)) {
								count = pages.getInt("count");
								// Ceiling division by a fixed 10 rows: count 23 gives 2 remainder
								// 3, so 3 pages; count 20 gives exactly 2; count 0 gives 0.
								if (count % 10 > 0) {
									pageNo = (count / 10) + 1;
								} else {
									pageNo = count / 10;
								}

								List<PathMap> list_ = pages.getList("list", PathMap.class);
								if (!StringUtils.isEmpty(list_)) {
									coinList.setVisibility(View.VISIBLE);
									no_17.setVisibility(View.GONE);
									// Old rows are cleared only once a non-empty page arrives, so
									// an empty refresh leaves the previous rows in place.
									if (!loadMore) {
										list.clear();
									}
									list.addAll(list_);

									// Passes the number of rows just returned, against a fixed 10,
									// to showOrHideMore.
									Map<String, Object> pageMap = new HashMap<String, Object>();
									pageMap.put("nowpage", list_.size());
									pageMap.put("totalpages", 10);
									coinList.showOrHideMore(pageMap);
									adapter.notifyDataSetChanged();
								}

								// The empty-data view appears only for an empty first page; an
								// empty later page leaves the list as it is.
								if (page == 1 && StringUtils.isEmpty(list_)) {
									no_17.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				} else if (StringUtils.isEqual(flag, "1")) {
					String errMsg = result.getString("errorMsg");
					String errCode = result.getString("errorCode");
					if (!StringUtils.isEmpty(errCode)) {
						// These codes clear stored user info, open LoginActivity with the code
						// under "intentCode", and close this screen; other codes show the server's
						// errorMsg, and an empty errorCode shows nothing.
						if (StringUtils.isEqual(errCode, "20014") || StringUtils.isEqual(errCode, "20015")) {
							UserInfo.clearUserInfo(context);
							Intent intent = new Intent(context, LoginActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("intentCode", errCode);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						} else {
							Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			public void fail(HttpError error) {
				// Undoes the load-more increment so the same page is asked for again; a failed
				// refresh leaves page at 1.
				if (loadMore) {
					page--;
				}
				CustomToast.showToast(context, R.string.notice_error, Toast.LENGTH_SHORT);
			}
		});
	}



	/**
	 * 17币
	 */
	private void currencyList1() {
		// Same request as currencyList, sent through AndroidAsyncHttpHelper; the raw bytes are
		// parsed with Jackson and the "result" node is turned into a PathMap, and any exception is
		// printed without changing the screen.
		SharedPreferences sp = getSharedPreferences("USER_INFO",
				Context.MODE_PRIVATE);
		String userId = sp.getString("USER_ID", "");
		String token = sp.getString("TOKEN", "");
		PathMap params = new PathMap();
		params.put("userId", userId);
		params.put("token", token);
		params.put("pageNo", page);
		params.put("pageSize", pageSize);
		AndroidAsyncHttpHelper asyncHttpHelper = AndroidAsyncHttpHelper
				.getInstance();
		asyncHttpHelper.post(context, ServerUrl.CURRENCY, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						ObjectMapper mapper = new ObjectMapper();
						// 最外层解析
						try {
							JsonNode js = mapper.readTree(responseBody);
							// The flag arrives here as a number and is compared as text, so 0 and
							// 1 match the same branches as in currencyList.
							int flag = js.get("flag").getIntValue();
							if (StringUtils.isEqual(flag + "", "0")) {
								if (!StringUtils.isEmpty(js.get("result").toString())) {
									PathMap result = new PathMap(
											Json.fromJson(js.get("result")
													.toString()));
									if (!StringUtils.isEmpty(result)) {
										PathMap jucaiCurrency = result
												.getPathMap("jucaiCurrency");
										if (!StringUtils.isEmpty(jucaiCurrency)) {
											String credit = jucaiCurrency
													.getString("credit");
											credit = StringUtils.isEmpty(credit) ? "0"
													: credit;
											cion_totail.setText(credit);
										}
										PathMap pages = result
												.getPathMap("page");
										if (!StringUtils.isEmpty(pages)) {
											count = pages.getInt("count");
											if (count % 10 > 0) {
												pageNo = (count / 10) + 1;
											} else {
												pageNo = count / 10;
											}
											List<PathMap> list_ = pages.getList(
													"list", PathMap.class);
											if (!StringUtils.isEmpty(list_)) {
												coinList.setVisibility(View.VISIBLE);
												if (!loadMore) {
													list.clear();
												}
												list.addAll(list_);

												Map<String, Object> pageMap = new HashMap<String, Object>();
												pageMap.put("nowpage",
														list_.size());
												pageMap.put("totalpages", 10);
												coinList.showOrHideMore(pageMap);
												adapter.notifyDataSetChanged();
											}

											if (page == 1 && StringUtils.isEmpty(list_)) {
												no_17.setVisibility(View.VISIBLE);
											}
										}
									}
								}
							} else if (StringUtils.isEqual(flag + "", "1")) {
								String errMsg = js.get("errorMsg")
										.getTextValue();
								String errCode = js.get("errorCode")
										.getTextValue();
								if (!StringUtils.isEmpty(errCode)) {
									if (StringUtils
											.isEqual(errCode, "20014")
											|| StringUtils.isEqual(errCode,
													"20015")) {
										UserInfo.clearUserInfo(context);
										Intent intent = new Intent(context,
												LoginActivity.class);
										Bundle bundle = new Bundle();
										bundle.putString("intentCode", errCode);
										intent.putExtras(bundle);
										startActivity(intent);
										finish();
									} else {
										Toast.makeText(context, errMsg,
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {

					}
				});
	}

	/**
	 * Reports RESULT_CANCELED to a caller that started this screen for a result, then closes it.
	 */
	public void onBackClick(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}
}
