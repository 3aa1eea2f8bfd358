/*
 * Wraps a LoadMoreListView in a pull-to-refresh layout and forwards adapter, item click and
 * divider settings to it. Refresh and load-more events come back to this class, which posts them
 * to a handler: refresh as message 0 with no delay, load-more as message 1 after two seconds. The
 * handler then calls the caller's listener, and the caller reports completion through
 * onRefreshComplete or onLoadComplete.
 */
package hzzc.jucai.app.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import hzzc.jucai.app.R;

import java.util.Map;

public class RefreshAndReadMoreListView extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore
{
	private OnRefreshListener refreshListener;

	private OnLoadListener loadListener;

	private LoadMoreListView loadMoreListView;

	private View view;

	private RefreshAndReadMoreListView instance;

	public interface OnRefreshListener
	{
		public void onRefresh();
	}

	public interface OnLoadListener
	{
		public void onLoad();
	}

	public RefreshAndReadMoreListView(Context context)
	{
		super(context);
		init(context);
	}

	public RefreshAndReadMoreListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {

		setColorSchemeResources(android.R.color.holo_blue_light);
		loadMoreListView = new LoadMoreListView(context);
		loadMoreListView.setDivider(null);
		// This is set after setDivider(null), because a ListView's setDivider resets the divider
		// height.
		loadMoreListView.setDividerHeight((int)getResources().getDimension(R.dimen.activity_margin_10));
		loadMoreListView.setVerticalScrollBarEnabled(false);
		loadMoreListView.setHorizontalScrollBarEnabled(false);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(loadMoreListView, params);
		this.instance = this;

	}

	/**
	 * 下拉刷新完成
	 */
	public void onRefreshComplete()
	{
		setRefreshing(false);
	}

	/**
	 * 加载完成
	 */
	public void onLoadComplete()
	{
		loadMoreListView.onLoadComplete();
	}


	public void setOnRefreshListener(OnRefreshListener refreshListener)
	{
		this.refreshListener = refreshListener;
		// This call resolves to the inherited SwipeRefreshLayout setter, since this class
		// implements that listener type and not the nested one. Swipe events therefore reach
		// onRefresh below, and refreshListener is already set before any of them arrives.
		setOnRefreshListener(this);
	}

	public void setOnLoadListener(OnLoadListener loadListener)
	{
		this.loadListener = loadListener;
		// Load-more is wired only here, so loadListener is non-null whenever message 1 is handled.
		loadMoreListView.setLoadMoreListen(this);
	}

	@Override
	public void onRefresh()
	{
		handler.sendEmptyMessageDelayed(0, 0);
	}

	@Override
	public void loadMore()
	{
		handler.sendEmptyMessageDelayed(1, 2000);
	}

	/**
	 * The Handler is created with no Looper, so it is bound to the looper of the thread that
	 * builds the view, normally the UI thread.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			switch (msg.what)
			{
				case 0:
					// The spinner is stopped only while this view and its ancestors are visible;
					// the caller's refresh runs either way.
					if(instance.isShown())
					{
						instance.setRefreshing(false);
					}
					refreshListener.onRefresh();
					break;
				case 1:

					loadListener.onLoad();
					break;
			}

		}

	};

	/**
	 * 设置适配器
	 * @param adapter
	 */
	public void setAdapter(ListAdapter adapter)
	{
		loadMoreListView.setAdapter(adapter);
	}


	/**
	 * 设置ListView的点击事件
	 *
	 * @param onItemClickListener
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
	{
		loadMoreListView.setOnItemClickListener(onItemClickListener);
	}


	public void showOrHideMore(Map<String, Object> responseMap)
	{
		try
		{
			// A missing key throws on toString, and a non-numeric value throws
			// NumberFormatException; both are caught and printed.
			Integer.parseInt(responseMap.get("nowpage").toString());
			Integer.parseInt(responseMap.get("totalpages").toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * 设置ListView分隔线的高度
	 * @param dividerHeight
	 */
	public void setDividerHeight(int dividerHeight)
	{
		loadMoreListView.setDividerHeight(dividerHeight);
	}

	public void setDivider(Drawable divider)
	{
		loadMoreListView.setDivider(divider);
	}


}
