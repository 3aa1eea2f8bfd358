/*
 * Shows the signed-in user's recharge records as a paged list, ten rows per request, and opens a
 * detail screen for a tapped row. addInfo posts the stored user id and token with the current page
 * to the trade-record URL. On a data flag it fills mList and refreshes RechargeRecordAdapter; on
 * an error flag it toasts the message, and for two error codes it clears the stored user and opens
 * the login screen. The refresh and load-more listeners set in allRef share page, pageNo and
 * loadMore with addInfo: they set these before each request, and the response reads them to choose
 * between replacing and appending rows. The response handler touches comm_list, no_data and
 * mAdapter, so initView and setContent must have run before a response is handled.
 */
package hzzc.jucai.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.base.BaseActivity_Invest;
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

/**
 * @Description: 用户充值记录页面
 */
public class RechargeRecordActivity extends BaseActivity_Invest {

	/**
	 * Created in setContent; every successful response with rows changes mList and then calls
	 * notifyDataSetChanged on it.
	 */
	private RechargeRecordAdapter mAdapter;
	
	// 用来装记录的集合
	public List<PathMap> mList = new ArrayList<PathMap>();
	
	private Context mContext;
	private RefreshAndReadMoreListView comm_list;//刷新和加载更多控件
	private TextView no_data;
	/**
	 * Page number sent with the next request; starts at 1, raised by onLoad, and lowered again by
	 * fail when that load-more request fails.
	 */
	private int page = 1;
	/**
	 * Total record count from the last successful response, used only to derive pageNo.
	 */
	private int count;
	/**
	 * Total pages for count at ten rows a page; it stays 0 until a response arrives, so a
	 * load-more before that only shows the no-more-data toast.
	 */
	private int pageNo;
	/**
	 * True while the request in flight is a load-more, so the response appends instead of clearing
	 * and a failure rolls page back.
	 */
	private boolean loadMore = false;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_recharge_record);
		mContext = this;
		InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(getResources().getString(R.string.user_recharge_record), true);
		
		comm_list=(RefreshAndReadMoreListView) findViewById(R.id.comm_list);
		comm_list.setDividerHeight(0);
		no_data = (TextView) findViewById(R.id.no_data);
	}
	
	@Override
	public void initData() {
		// The first request goes out here, before allRef attaches the listeners; it uses page 1
		// and loadMore false from the field defaults.
		addInfo();
		allRef();
	}
	
	@Override
	public void setContent() {
		mAdapter = new RechargeRecordAdapter();
		comm_list.setAdapter(mAdapter);
	}
	
	@Override
	public void initListener() {
		comm_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads four fields of the tapped row from mList by the click position and passes
				// them as string extras under the same keys the detail screen reads.
				Intent intent=new Intent(mContext, RechargeRecordDetailActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("money", mList.get(position).getString("money"));
				bundle.putString("linkageName", mList.get(position).getString("linkageName"));
				bundle.putString("addTime", mList.get(position).getString("addTime"));
				bundle.putString("nidShort", mList.get(position).getString("nidShort"));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}
	
	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void onBackClick(View view) {
		finish();
	}
	
	/**
	 * 请求充值记录列表
	 */
	private void addInfo() {
		// 获取USER_ID
		SharedPreferences userInfo = mContext.getSharedPreferences("USER_INFO",
				Context.MODE_PRIVATE);
		// Both values default to an empty string when nothing is stored, and the request is still
		// sent with an empty userId and token.
		String userId = userInfo.getString("USER_ID", "").trim();
		String token = userInfo.getString("TOKEN", "").trim();

		String url = ServerUrl.USER_TRADE_RECORD;
		// Asks for type code 0 and a page size of 10; the page-count arithmetic below also divides
		// by 10, so the two must change together.
		url += "?userId=" + userId + "&token=" + token + "&typeCode=" + 0 + "&pageNo=" + page + "&pageSize=" + 10;

		HttpKit.create().startHttpPost(mContext, url, null, new HttpResp() {
			@Override
			public void success(PathMap result) {
				// The flag picks the branch: "0" carries data, "1" carries an error message and
				// code, and any other value is ignored.
				String flag = result.getString("flag");
				if (StringUtils.isEqual(flag, "0")) {// 交易记录显示
					if (!StringUtils.isEmpty(result)) {
						PathMap result_ = result.getPathMap("result");
						if (!StringUtils.isEmpty(result_)) {
							PathMap pages = result_.getPathMap("page");
							if (!StringUtils.isEmpty(pages)) {

								// Rounds up to whole pages: count 25 gives 25 % 10 = 5, so pageNo
								// = 2 + 1 = 3, while count 30 gives exactly 3 and count 0 gives 0.
								count = pages.getInt("count");
								if (count % 10 > 0) {// 总页数计算
									pageNo = (count / 10) + 1;
								} else {
									pageNo = (count / 10);
								}

								List<PathMap> list = pages.getList("list", PathMap.class);

								// An empty page changes neither mList nor the list's visibility,
								// so a load-more past the last row keeps what is already shown.
								if (!StringUtils.isEmpty(list)) {
									comm_list.setVisibility(View.VISIBLE);
									no_data.setVisibility(View.GONE);

									// A first load or refresh replaces the rows in mList; a
									// load-more keeps them and appends the new page after them, in
									// server order.
									if (!loadMore) {
										mList.clear();
									}

									mList.addAll(list);
									Map<String, Object> pageMap = new HashMap<String, Object>();
									pageMap.put("nowpage", list.size());
									pageMap.put("totalpages", 10);
									// showOrHideMore receives the size of this page under nowpage
									// and a fixed 10 under totalpages.
									comm_list.showOrHideMore(pageMap);
									mAdapter.notifyDataSetChanged();
								}

								// The no-data text is shown only when page 1 ends with nothing;
								// rows that come later hide it again.
								if ((page == 1) && StringUtils.isEmpty(mList)) {
									no_data.setVisibility(View.VISIBLE);
								}

							}
						}
					}
				} else if (StringUtils.isEqual(flag, "1")) {// 错误信息显示
					String errMsg = result.getString("errorMsg");
					String errCode = result.getString("errorCode");
					// The error message is toasted for every error code, before the sign-in check
					// below runs.
					CustomToast.showToast(mContext, errMsg, Toast.LENGTH_SHORT);

					if (!StringUtils.isEmpty(errCode)) {
						// Only these two codes clear the saved user data and open LoginActivity
						// with the code as intentCode; this screen is not finished, so it stays
						// underneath.
						if (StringUtils.isEqual(errCode, "20014") || StringUtils.isEqual(errCode, "20015")) {
							UserInfo.clearUserInfo(mContext);
							Intent intent = new Intent(mContext, LoginActivity.class);

							Bundle bundle = new Bundle();
							bundle.putString("intentCode", errCode);
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}
					}
				}
			}

			// A failed load-more gives back the page that onLoad took.
			@Override
			public void fail(HttpError result) {
				if (loadMore) {
					page--;
				}
				CustomToast.showToast(mContext, R.string.notice_error, Toast.LENGTH_SHORT);
			}
		});

	}
	
	private void addInfo1() {
		// 获取USER_ID
		SharedPreferences userInfo = mContext.getSharedPreferences("USER_INFO",
				Context.MODE_PRIVATE);
		String userId = userInfo.getString("USER_ID", "").trim();
		String token = userInfo.getString("TOKEN", "").trim();

		String url = ServerUrl.USER_TRADE_RECORD;
		url += "?userId=" + userId + "&token=" + token + "&typeCode=" + 0 + "&pageNo=" + page + "&pageSize=" + 10;

		AndroidAsyncHttpHelper asyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		asyncHttpHelper.post(mContext, url, null, new AsyncHttpResponseHandler()
		{

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				ObjectMapper objectMapper = new ObjectMapper();
				try {
					JsonNode jsonNode = objectMapper.readTree(responseBody);
					int flag = jsonNode.get("flag").getIntValue();

					if (StringUtils.isEqual(flag+"", "0")) {// 交易记录显示
						if (!StringUtils.isEmpty(jsonNode.get("result").toString())) {
							PathMap result_ = new PathMap(Json.fromJson(jsonNode.get("result").toString()));
							if (!StringUtils.isEmpty(result_)) {
								PathMap pages = result_.getPathMap("page");
								if (!StringUtils.isEmpty(pages)) {

									count = pages.getInt("count");
									if (count % 10 > 0) {// 总页数计算
										pageNo = (count / 10) + 1;
									} else {
										pageNo = (count / 10);
									}

									List<PathMap> list = pages.getList("list", PathMap.class);

									if (!StringUtils.isEmpty(list)) {
										comm_list.setVisibility(View.VISIBLE);

										if (!loadMore) {
											mList.clear();
										}

										mList.addAll(list);
										Map<String, Object> pageMap = new HashMap<String, Object>();
										pageMap.put("nowpage", list.size());
										pageMap.put("totalpages", 10);
										comm_list.showOrHideMore(pageMap);
										mAdapter.notifyDataSetChanged();
									}

									if ((page == 1) && StringUtils.isEmpty(mList)) {
										no_data.setVisibility(View.VISIBLE);
									}

								}
							}
						}
					} else if (StringUtils.isEqual(flag+"", "1")) {// 错误信息显示
						String errMsg = jsonNode.get("errorMsg").getTextValue();
						String errCode = jsonNode.get("errorCode").getTextValue();
						CustomToast.showToast(mContext, errMsg, Toast.LENGTH_SHORT);

						if (!StringUtils.isEmpty(errCode)) {
							if (StringUtils.isEqual(errCode, "20014") || StringUtils.isEqual(errCode, "20015")) {
								UserInfo.clearUserInfo(mContext);
								Intent intent = new Intent(mContext, LoginActivity.class);

								Bundle bundle = new Bundle();
								bundle.putString("intentCode", errCode);
								intent.putExtras(bundle);
								mContext.startActivity(intent);
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});

	}
	
	/**
	 * 刷新和加载更多
	 */
	private void allRef() {

		comm_list.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener() {
			public void onRefresh() {
				// Clearing loadMore makes the response replace mList instead of appending to it.
				loadMore = false;
				page = 1;
				addInfo();
				comm_list.onRefreshComplete();
			}
		});

		comm_list.setOnLoadListener(new RefreshAndReadMoreListView.OnLoadListener() {
			public void onLoad() {
				// Requests another page only while pages remain: with pageNo 3, a load at page 2
				// requests page 3, and the next load at page 3 only shows the no-more-data toast.
				if (page < pageNo) {
					loadMore = true;
					page++;
					addInfo();
					comm_list.onLoadComplete();
				} else {
					comm_list.onLoadComplete();
					CustomToast.showToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	// 充值记录Adapter
	class RechargeRecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows mList directly, so every change to mList must be followed by
			// notifyDataSetChanged.
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MRechargeHolder holder;
			// A row is inflated once, and its three TextViews are cached in an MRechargeHolder
			// stored as the view's tag, so a recycled row skips the lookups.
			if (convertView == null) {
				holder = new MRechargeHolder();
				convertView = View.inflate(mContext, R.layout.user_recharge_record_list_item, null);

				holder.tv_recharge_income = (TextView) convertView.findViewById(R.id.tv_recharge_income);
				holder.tv_recharge_type = (TextView) convertView.findViewById(R.id.tv_recharge_type);
				holder.tv_recharge_time = (TextView) convertView.findViewById(R.id.tv_recharge_time);

				convertView.setTag(holder);
			} else {
				holder = (MRechargeHolder) convertView.getTag();
			}

			PathMap accountLog = mList.get(position);
			// The amount is always shown with a leading plus sign; for example, money "100.00"
			// displays as "+100.00".
			holder.tv_recharge_income.setText("+" + accountLog.getString("money"));
			// Only the types "recharge" and "offline_recharge" set the label, to the online and
			// offline strings; any other type leaves the label's current text.
			if(accountLog.getString("type").equals("recharge")){
				holder.tv_recharge_type.setText(getResources().getString(R.string.user_recharge_online));
			}else if(accountLog.getString("type").equals("offline_recharge")){
				holder.tv_recharge_type.setText(getResources().getString(R.string.user_recharge_offline));
			}
			holder.tv_recharge_time.setText(accountLog.getString("addTime"));

			return convertView;
		}

	}

	/**
	 * Holds the three TextViews of one list row; as a static class it keeps no reference to the
	 * activity.
	 */
	static class MRechargeHolder {

		TextView tv_recharge_income;// 收入
		TextView tv_recharge_type;// 类型
		TextView tv_recharge_time;// 时间

	}

}
