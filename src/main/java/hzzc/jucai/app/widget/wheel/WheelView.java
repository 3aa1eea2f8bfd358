/*
 * Vertical LinearLayout that rebuilds its rows from a WheelViewAdapter whenever the current item,
 * the row count or the adapter data change. Touch handling turns vertical finger movement into
 * whole-row steps and taps into offsets from the middle row. Both go through setCurrentItem, which
 * clamps the index and notifies the listeners.
 */
package hzzc.jucai.app.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import hzzc.jucai.app.widget.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain wheel: a column of visibleItems rows with the current item in the middle row. Dragging
 * moves the current item one row per row height, a tap selects the tapped row, and every change
 * goes to the changing listeners.
 */
public class WheelView extends LinearLayout {

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private float lastY;
	private boolean dragged;
	/**
	 * Called after each change of the current item, with the old and the new index.
	 */
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	/**
	 * Registered on the adapter by setViewAdapter, so data changes rebuild the rows and clamp the
	 * current item.
	 */
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null)
			viewAdapter.unregisterDataSetObserver(dataObserver);
		viewAdapter = adapter;
		if (viewAdapter != null)
			viewAdapter.registerDataSetObserver(dataObserver);
		rebuild();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0)
			return;
		// Out-of-range indexes are pinned to the ends, e.g. 12 with 10 items becomes 9; an
		// unchanged index neither rebuilds nor notifies.
		index = Math.max(0, Math.min(index, count - 1));
		if (index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		rebuild();
		for (OnWheelChangedListener listener : changingListeners)
			listener.onChanged(this, old, currentItem);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** Lays out the rows around the current item; rows past either end are the adapter's empty item. */
	private void rebuild() {
		// All rows are recreated on every call, and the adapter always gets a null convertView.
		removeAllViews();
		if (viewAdapter == null)
			return;
		int count = viewAdapter.getItemsCount();
		// When the data shrinks the current item is pulled back without notifying the listeners.
		if (currentItem >= count)
			currentItem = Math.max(0, count - 1);
		// The row count is 2 * (visibleItems / 2) + 1 and is always odd: 5 gives 5 rows, and 4
		// also gives 5.
		int half = visibleItems / 2;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View row = i >= 0 && i < count ? viewAdapter.getItem(i, null, this) : viewAdapter.getEmptyItem(null, this);
			row.setAlpha(i == currentItem ? 1f : 0.4f);
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * The max guards avoid dividing by zero before layout or when there are no rows.
	 */
	private int rowHeight() {
		// Every rebuild adds the same number of rows, so the height is split evenly among them.
		return Math.max(1, getHeight() / Math.max(1, getChildCount()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				dragged = false;
				// Keeps a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				// Moving the finger up gives positive steps and a higher index; with 40 px rows,
				// moving 90 px up gives 2 steps.
				int steps = (int) ((lastY - event.getY()) / rowHeight());
				if (steps != 0) {
					dragged = true;
					// Only the whole rows used are taken off lastY, so the 10 px left over carries
					// into the next move.
					lastY -= steps * rowHeight();
					setCurrentItem(currentItem + steps);
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (!dragged)
					setCurrentItem(currentItem + (int) (event.getY() / rowHeight()) - visibleItems / 2);
				return true;
		}
		return super.onTouchEvent(event);
	}
}
