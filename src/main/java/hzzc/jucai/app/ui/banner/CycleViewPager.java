/*
 * Fragment hosting a ViewPager banner carousel. setData takes the page views and BannerInfo items,
 * adds one dot per banner and sets an adapter over the views; bannerIndex maps pages to banners,
 * and when scrolling settles on a wrap-around copy the pager jumps silently to its original.
 * Auto-scroll is a self-rescheduling runnable that dragging cancels and idling restarts; call
 * setCycle before setData.
 */
package hzzc.jucai.app.ui.banner;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import hzzc.jucai.app.R;
import hzzc.jucai.app.ui.bean.BannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel. In cycle mode the views hold a copy of the last banner first and of the first
 * banner last, so page 1 is banner 0 and the copies are swapped for their originals when reached.
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener
{
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private List<View> indicators = new ArrayList<View>();
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * In cycle mode imageViews holds these banners plus the two wrap-around copies, so it is two
	 * longer.
	 */
	private List<BannerInfo> infos;
	private ImageCycleViewListener mImageCycleViewListener;
	private boolean isCycle = false;
	private boolean isWheel = false;
	private int time = 5000;
	private int currentPosition = 0;
	private CycleViewPagerHandler handler;

	/** Shows the next page, then schedules itself again. */
	private final Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			// When the wheel is off, the fragment is detached, or there is one view or none, the
			// runnable returns without rescheduling, so the wheel stops.
			if (isWheel && getActivity() != null && imageViews.size() > 1)
			{
				int max = imageViews.size() - 1;
				int next = currentPosition + 1;
				if (isCycle && max > 1 && currentPosition >= max)
				{
					// Still on the last copy (the scroll did not settle): go on from its original.
					viewPager.setCurrentItem(1, false);
					next = 2;
				}
				// Outside cycle mode the end wraps: with 3 views, from page 2 next is 3, above max
				// 2, so page 0 is shown.
				viewPager.setCurrentItem(next > max ? 0 : next, true);
				startWheel();
			}
		}
	};

	public interface ImageCycleViewListener
	{
		/** position is the pager's page, so in cycle mode banner i is at position i + 1. */
		public void onImageClick(BannerInfo info, int position, View imageView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.view_cycle_viewpager_contet, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.cycle_view_pager);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.cycle_indicator);
		handler = new CycleViewPagerHandler(getActivity());
		return view;
	}

	/** Call setCycle before this. */
	public void setData(List<ImageView> views, List<BannerInfo> list, ImageCycleViewListener listener)
	{
		mImageCycleViewListener = listener;
		infos = list;
		// The views are copied into the fragment's own list, so later changes to the caller's list
		// don't reach the adapter.
		imageViews.clear();
		imageViews.addAll(views);
		indicatorLayout.removeAllViews();
		indicators.clear();
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < list.size(); i++)
		{
			View dot = new View(getActivity());
			// Dots are 8dp square with 3dp side margins, converted by density; at density 2.0 a
			// dot is 16px.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (8 * density), (int) (8 * density));
			lp.setMargins((int) (3 * density), 0, (int) (3 * density), 0);
			indicatorLayout.addView(dot, lp);
			indicators.add(dot);
		}
		for (int i = 0; i < imageViews.size(); i++)
		{
			final int page = i;
			imageViews.get(i).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (mImageCycleViewListener != null && !infos.isEmpty())
					{
						mImageCycleViewListener.onImageClick(infos.get(bannerIndex(page)), page, v);
					}
				}
			});
		}
		viewPager.setAdapter(new PagerAdapter()
		{
			@Override
			public int getCount()
			{
				return imageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object)
			{
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position)
			{
				container.addView(imageViews.get(position));
				return imageViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object)
			{
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(this);
		// Cycle mode opens on page 1, the first real banner, only when there are more than two
		// views.
		currentPosition = isCycle && imageViews.size() > 2 ? 1 : 0;
		viewPager.setCurrentItem(currentPosition, false);
		setIndicator(bannerIndex(currentPosition));
	}

	/** The banner shown on a page: the wrap-around copies count as the banners they copy. */
	private int bannerIndex(int page)
	{
		if (!isCycle || infos.isEmpty())
		{
			return Math.min(page, infos.size() - 1);
		}
		// Pages shift down one and wrap: with 3 banners, page 0 gives (-1+3)%3 = 2, page 1 gives
		// 0, and page 4 gives 0.
		return (page - 1 + infos.size()) % infos.size();
	}

	private void setIndicator(int selected)
	{
		for (int i = 0; i < indicators.size(); i++)
		{
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			// The selected dot is opaque white and the rest translucent white; fresh drawables are
			// built on each call.
			dot.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
			indicators.get(i).setBackground(dot);
		}
	}

	@Override
	public void onPageSelected(int position)
	{
		currentPosition = position;
		setIndicator(bannerIndex(position));
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		if (state == ViewPager.SCROLL_STATE_DRAGGING)
		{
			// Dragging cancels the pending auto-scroll so it cannot move the page under the user's
			// finger.
			handler.removeCallbacks(runnable);
		}
		else if (state == ViewPager.SCROLL_STATE_IDLE)
		{
			int max = imageViews.size() - 1;
			// max > 1 means at least three views; with 3 banners (max 4), resting on page 0 jumps
			// to page 3 and resting on page 4 jumps to page 1.
			if (isCycle && max > 1 && (currentPosition == 0 || currentPosition == max))
			{
				// A copy is showing: jump to the banner it copies.
				viewPager.setCurrentItem(currentPosition == 0 ? max - 1 : 1, false);
			}
			startWheel();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	private void startWheel()
	{
		handler.removeCallbacks(runnable);
		if (isWheel)
		{
			handler.postDelayed(runnable, time);
		}
	}

	public void setCycle(boolean isCycle)
	{
		this.isCycle = isCycle;
	}

	public boolean isCycle()
	{
		return isCycle;
	}

	/** Auto-scroll every {@link #setTime} milliseconds. */
	public void setWheel(boolean isWheel)
	{
		this.isWheel = isWheel;
		// Restarts the timer at once; handler is created in onCreateView, so this and setTime need
		// the view to exist.
		startWheel();
	}

	public void setTime(int time)
	{
		this.time = time;
		startWheel();
	}

	public void setIndicatorCenter()
	{
		// The cast needs the indicator's parent to be a RelativeLayout; right alignment is cleared
		// before centring.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorLayout.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		indicatorLayout.setLayoutParams(params);
	}

	@Override
	public void onDestroyView()
	{
		// Stops the wheel before the view goes, so the runnable never touches a destroyed pager.
		handler.removeCallbacks(runnable);
		super.onDestroyView();
	}
}
