/*
 * Pages a server list of investment records into a pull-to-refresh list, 10 records per request,
 * and shows a no-data message when page 1 is empty. The request prefix comes from setServerUrl or,
 * if that was never called, from getServerUrl(), which a subclass can override. initData has to
 * run to attach the listeners and the adapter, because the response handlers call mAdapter. The
 * fields page, pageNo and loadMore are shared between the listeners and the response handlers. A
 * refresh goes back to page 1 and replaces the rows, while a load-more moves to the next page and
 * appends.
 */
package hzzc.jucai.app.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import hzzc.jucai.app.R;
import hzzc.jucai.app.ui.activity.LoginActivity;
import hzzc.jucai.app.ui.bean.UserInfo;
import hzzc.jucai.app.ui.invest.ListviewAdapter_UseBorrowRecord;
import hzzc.jucai.app.utils.AndroidAsyncHttpHelper;
import hzzc.jucai.app.utils.CustomToast;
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

public class BasePager_MyInvestProject
{
	public Activity	mActivity;								// 上下文
	public View		viewRoot;
	/**
	 * Adapter modes; initData passes REQUSETCODE_SEEALL_INVESTMENT whenever setRequestCode has
	 * been called.
	 */
	public static final int REQUSETCODE_EXAMING = 0;
	public static final int REQUSETCODE_REPAYING = 1;
	public static final int REQUSETCODE_FINISHEDREPAY = 2;
	public static final int REQUSETCODE_SEEALL_INVESTMENT = 3;
	/**
	 * This is the adapter's backing list. It is cleared and refilled in place and never
	 * reassigned, so the adapter always sees the current rows.
	 */
	public List<PathMap> mList = new ArrayList<PathMap>();
	public RefreshAndReadMoreListView comm_list;
	public TextView tv_borrowStatus;
	public TextView no_message;
	public ListviewAdapter_UseBorrowRecord mAdapter;
	/**
	 * count is the server's total record count, and pageNo is the number of 10-record pages
	 * derived from it.
	 */
	private int count;
	private int pageNo;
	/**
	 * The page to request next, 1-based.
	 */
	private int page = 1;
	/**
	 * True while the current request is a load-more: success appends to mList instead of replacing
	 * it, and fail steps page back.
	 */
	private boolean loadMore = false;
	/**
	 * -1 means setRequestCode was not called.
	 */
	private int requestCode = -1;
	/**
	 * When non-null, this prefix replaces getServerUrl() in addInfo and addInfo1.
	 */
	private String serverUrl;


	/**
	 * 初始化View 之前尽量不要在初始化控件的时候进行其他耗时任务
	 */
	public BasePager_MyInvestProject(Activity context )
	{
		mActivity = context;// 上下文
		// Construction inflates the views and, when getServerUrl() gives the URL, already sends
		// the request for page 1; a caller of setServerUrl sends it with addInfo.
		initView();// 初始化视图
	}

	private void initView()
	{
		viewRoot = LayoutInflater.from(mActivity).inflate(R.layout.activity_my_investment_project_basepager ,null);
		tv_borrowStatus = (TextView) viewRoot.findViewById(R.id.tv_borrowStatus);
		comm_list = (RefreshAndReadMoreListView) viewRoot.findViewById(R.id.comm_list);
		no_message = (TextView) viewRoot.findViewById(R.id.no_data);
		if ( getServerUrl() != null )
			addInfo();
	}

	/**
	 * 初始化数据 声明全局变量，初始化数据等工作
	 */
	public void initData()
	{
		// Attaches the refresh and load listeners, then the adapter that the response handlers
		// notify.
		allRef();
		// Without setRequestCode, the mode comes from getRequestCode(), which returns -1 in the
		// base class; any code that was set selects the all-investments mode.
		if ( requestCode == -1 )
		{
			mAdapter = new ListviewAdapter_UseBorrowRecord(mActivity ,mList ,getRequestCode());

		}
		else
		{
			mAdapter = new ListviewAdapter_UseBorrowRecord(mActivity ,mList ,REQUSETCODE_SEEALL_INVESTMENT);
		}
		comm_list.setAdapter(mAdapter);
	}

	/**
	 * 一些点击事件监听器
	 */
	public void initListener()
	{

	}

	public void addInfo()
	{

		// Credentials come from the USER_INFO preferences; a missing value becomes an empty string
		// and the request is still sent.
		SharedPreferences user_info = mActivity.getSharedPreferences("USER_INFO" ,Activity.MODE_PRIVATE);
		// 用户ID
		final String userId = user_info.getString("USER_ID" ,"").trim();
		final String token = user_info.getString("TOKEN" ,"").trim();
		String url = null;
		// The prefix is joined directly to the query, so it must already end in its separator. For
		// page 2 the query part is userId=…&token=…&pageNo=2&pageSize=10.
		if ( serverUrl == null )
		{
			url = getServerUrl() +
						"userId=" + userId + "&token=" + token + "&pageNo=" + page + "&pageSize=10";
		}
		else
		{
			url = serverUrl +
						"userId=" + userId + "&token=" + token + "&pageNo=" + page + "&pageSize=10";
		}
		HttpKit.create().startHttpPost(mActivity ,url ,null ,new HttpResp()
		{

			@Override
			public void success( PathMap result )
			{

				String flag = result.getString("flag");
				// flag "0" means success. Each level (result, result.page, page.list) is checked
				// for emptiness, and a missing level leaves the list unchanged.
				if ( StringUtils.isEqual(flag ,"0") )
				{
					if ( !StringUtils.isEmpty(result) )
					{
						PathMap result_ = result.getPathMap("result");
						if ( !StringUtils.isEmpty(result_) )
						{
							PathMap pages = result_.getPathMap("page");
							if ( !StringUtils.isEmpty(pages) )
							{
								count = pages.getInt("count");
								// Rounds up to whole pages of 10: count 25 gives 25/10+1 = 3,
								// count 20 gives 2, and count 0 gives 0.
								if ( count % 10 > 0 )
									pageNo = count / 10 + 1;
								else
									pageNo = count / 10;
								List<PathMap> list = pages.getList("list" ,PathMap.class);

								if ( !StringUtils.isEmpty(list) )
								{
									comm_list.setVisibility(View.VISIBLE);
									no_message.setVisibility(View.GONE);
									// A refresh or the first load replaces the rows; a load-more
									// appends to them.
									if ( !loadMore )
									{
										mList.clear();
									}
									mList.addAll(list);
									Map<String, Object> pageMap = new HashMap<String, Object>();
									pageMap.put("nowpage" ,list.size());
									pageMap.put("totalpages" ,10);
									mAdapter.notifyDataSetChanged();
								}
								// The empty message appears only when page 1 left no rows; an
								// empty load-more page changes nothing.
								if ( page == 1 && StringUtils.isEmpty(mList) )
								{
									no_message.setVisibility(View.VISIBLE);
								}
							}
						}
					}

				}
				else if ( StringUtils.isEqual(flag ,"1") )
				{
					String errMsg = result.getString("errorMsg");
					String errCode = result.getString("errorCode");
					CustomToast.showToast(mActivity ,errMsg ,Toast.LENGTH_SHORT);
					if ( !StringUtils.isEmpty(errCode) && (StringUtils.isEqual(errCode ,"20014") || StringUtils.isEqual(errCode ,"20015")) )
					{
						UserInfo.clearUserInfo(mActivity);
						Intent it = new Intent(mActivity ,LoginActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("intentCode" ,errCode);
						it.putExtras(mBundle);
						mActivity.startActivity(it);
					}
				}
			}

			// On a failed request the list stays as it was, and a failed load-more page is
			// asked for again on the next load-more.
			@Override
			public void fail( HttpError result )
			{
				if ( loadMore )
					page = page - 1;
			}
		});
	}

	private void allRef()
	{
		// Pull-to-refresh restarts from page 1. onRefreshComplete is called right after the
		// request is sent, not when the response arrives.
		comm_list.setOnRefreshListener(new RefreshAndReadMoreListView.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				loadMore = false;
				page = 1;
				addInfo();
				comm_list.onRefreshComplete();
			}
		});

		comm_list.setOnLoadListener(new RefreshAndReadMoreListView.OnLoadListener()
		{

			@Override
			public void onLoad()
			{
				// Asks for the next page only while page is below pageNo. For example, with pageNo
				// 3 two loads request pages 2 and 3, and a third only toasts no_more_data. Before
				// any response pageNo is 0, so a load only toasts.
				if ( page < pageNo )
				{
					loadMore = true;
					page = page + 1;
					addInfo();
					comm_list.onLoadComplete();
				}
				else
				{

					comm_list.onLoadComplete();
					CustomToast.showToast(mActivity ,R.string.no_more_data ,Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * These are overridable defaults; with null from getServerUrl() the constructor sends nothing,
	 * and a prefix must then come from setServerUrl.
	 */
	public int getRequestCode()
	{

		return -1;
	}

	public String getServerUrl()
	{

		return null;
	}

	public void setRequestCode(int requestCode)
	{

		this.requestCode = requestCode;
	}

	public void setServerUrl(String serverUrl)
	{

		this.serverUrl = serverUrl;
	}

	/**
	 * Sends the same request and makes the same list update as addInfo, but through
	 * AndroidAsyncHttpHelper, parsing the raw body with Jackson. It reads flag as a number, never
	 * hides no_message, and on failure leaves page unchanged.
	 */
	public void addInfo1()
    {
    
	    SharedPreferences user_info = mActivity.getSharedPreferences("USER_INFO" ,Activity.MODE_PRIVATE);
	    final String userId = user_info.getString("USER_ID" ,"").trim();
	    final String token = user_info.getString("TOKEN" ,"").trim();
	    String url = null;
	    if ( serverUrl == null )
	    {
		    url = getServerUrl() +
		              "userId=" + userId + "&token=" + token + "&pageNo=" + page + "&pageSize=" + 10;
	    }
	    else
	    {
		    url = serverUrl +
		              "userId=" + userId + "&token=" + token + "&pageNo=" + page + "&pageSize=" + 10;
	    }
	    AndroidAsyncHttpHelper.getInstance().post(mActivity ,url ,null ,new AsyncHttpResponseHandler()
		    {
			    
			    @Override
			    public void onSuccess( int statusCode, Header[] headers, byte[] responseBody )
			    {
				    
				    ObjectMapper objectMapper = new ObjectMapper();
				    try
				    {
					    // Any parse error, or a missing field that yields a null node, is caught
					    // below and only logged, and the list stays as it was.
					    JsonNode jsonNode = objectMapper.readTree(responseBody);
					    int flag = jsonNode.get("flag").getIntValue();
					    if ( flag == 0 )
					    {
						    if ( !StringUtils.isEmpty(jsonNode.get("result").toString()) )
						    {
							    // Turns result.page back into a string and then, through
							    // Json.fromJson, into a PathMap, so the paging code shared with
							    // addInfo can read count and list.
							    PathMap pages = new PathMap(Json.fromJson(jsonNode.get("result").get("page").toString()));
							    if ( !StringUtils.isEmpty(pages) )
							    {
								    count = pages.getInt("count");
								    if ( count % 10 > 0 )
									    pageNo = count / 10 + 1;
								    else
									    pageNo = count / 10;
								    List<PathMap> list = pages.getList("list" ,PathMap.class);
								    
								    if ( !StringUtils.isEmpty(list) )
								    {
									    comm_list.setVisibility(View.VISIBLE);
									    if ( !loadMore )
									    {
										    mList.clear();
									    }
									    mList.addAll(list);
									    Map<String, Object> pageMap = new HashMap<String, Object>();
									    pageMap.put("nowpage" ,list.size());
									    pageMap.put("totalpages" ,10);
									    mAdapter.notifyDataSetChanged();
								    }
								    if ( page == 1 && StringUtils.isEmpty(mList) )
								    {
									    no_message.setVisibility(View.VISIBLE);
								    }
							    }
						    }

					    }
					    else if ( flag == 1 )
					    {
						    String errMsg = jsonNode.get("errorMsg").getTextValue();
						    String errCode = jsonNode.get("errorCode").getTextValue();
						    CustomToast.showToast(mActivity ,errMsg ,Toast.LENGTH_SHORT);
						    if ( !StringUtils.isEmpty(errCode) && (StringUtils.isEqual(errCode ,"20014") || StringUtils.isEqual(errCode ,"20015")) )
						    {
							    UserInfo.clearUserInfo(mActivity);
							    Intent it = new Intent(mActivity ,LoginActivity.class);
							    Bundle mBundle = new Bundle();
							    mBundle.putString("intentCode" ,errCode);
							    it.putExtras(mBundle);
							    mActivity.startActivity(it);
						    }
					    }
				    }
				    catch (Exception e)
				    {
					    e.printStackTrace();
				    }

			    }
			    
			    @Override
			    public void onFailure( int statusCode, Header[] headers, byte[] responseBody, Throwable error )
			    {
				    
			    }
		    });
    }

}
