/*
 * Extends ListView with a footer that holds a small spinner and a "正在加载..." text, and listens to
 * its own scroll state. When scrolling stops with the last position in view, it shows the footer
 * content, sets a loading flag and calls OnLoadMore. No further call happens until onLoadComplete
 * clears the flag and hides the content again.
 */
package hzzc.jucai.app.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView that calls its OnLoadMore when the user scrolls to the end, showing a loading footer
 * until onLoadComplete.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	private OnLoadMore onLoadMore;
	private View footerContent;
	/**
	 * True from a load request until onLoadComplete, which blocks repeated requests while one is
	 * pending.
	 */
	private boolean loading;

	public interface OnLoadMore {
		void loadMore();
	}

	public LoadMoreListView(Context context) {
		this(context, null);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The footer stays in the list; only its content is hidden, so it takes no height then.
		LinearLayout footer = new LinearLayout(context);
		LinearLayout content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER);
		// Ten density-independent pixels, e.g. 20 px on a screen with density 2.
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		content.setPadding(pad, pad, pad, pad);
		content.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView text = new TextView(context);
		text.setText("正在加载...");
		text.setPadding(pad, 0, 0, 0);
		content.addView(text);
		content.setVisibility(View.GONE);
		footer.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		footerContent = content;
		// The footer is not selectable and carries no data, but its position counts in getCount,
		// so the end check below fires when the footer row comes into view.
		addFooterView(footer, null, false);
		// The view is its own scroll listener, so a later setOnScrollListener call replaces it and
		// loading stops.
		setOnScrollListener(this);
	}

	public void setLoadMoreListen(OnLoadMore onLoadMore) {
		this.onLoadMore = onLoadMore;
	}

	/** Hides the footer and allows the next load. */
	public void onLoadComplete() {
		loading = false;
		footerContent.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Runs only when scrolling comes to rest; with a null listener nothing is requested.
		if (scrollState == SCROLL_STATE_IDLE && !loading && onLoadMore != null
				&& getLastVisiblePosition() == getCount() - 1) {
			loading = true;
			footerContent.setVisibility(View.VISIBLE);
			onLoadMore.loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
