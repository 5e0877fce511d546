/*
 * Row of tab titles for a ViewPager (one TabView a page, titles from the adapter). It is the pager's
 * page listener, marks the selected tab and hands every page event on to a chained listener.
 */
package egame.terminal.usersdk.customview.tabpage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import egame.terminal.usersdk.internal.TabClickListener;
import egame.terminal.usersdk.internal.TabPageChangeListener;
import egame.terminal.usersdk.internal.TabReselectedListener;
import egame.terminal.usersdk.internal.TabView;

/**
 * Becomes the pager's page listener in setViewPager. Selection marks the tabs, and every event is
 * forwarded to mListener when one is set through setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements TabPageChangeListener {
	private final LinearLayout mTabLayout;
	public ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Recomputed on every measure; -1 means no cap applies.
	 */
	public int mMaxTabWidth;
	public TabReselectedListener mTabReselectedListener;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Only an exact width lets the tab row stretch to the viewport, so the weighted tabs split
		// that width.
		setFillViewport(widthMode == MeasureSpec.EXACTLY);
		final int childCount = mTabLayout.getChildCount();
		// 多于两个 tab 时每个最多占 40%，两个时各占一半
		if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
			if (childCount > 2) {
				mMaxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
			} else {
				mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
			}
		} else {
			mMaxTabWidth = -1;
		}
		// The cap is set before super measures the children.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// This replaces whatever listener the pager had; other listeners must chain through
		// setOnPageChangeListener.
		viewPager.setOnPageChangeListener(this);
		// Clearing first means a second call rebuilds the tabs instead of appending to them.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// The pager needs its adapter already set, or this throws NullPointerException.
		final int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TabView tabView = new TabView(this, getContext());
			TabView.setIndex(tabView, i);
			tabView.setFocusable(true);
			tabView.setOnClickListener(new TabClickListener(this));
			tabView.setText(title == null ? "" : title);
			// Zero width with weight 1 shares the row equally between the tabs.
			mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// Marks the current page at once instead of waiting for a page event.
		selectTab(viewPager.getCurrentItem());
		requestLayout();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	private void selectTab(int item) {
		final int tabCount = mTabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			// An item outside 0..tabCount-1 leaves every tab unselected.
			mTabLayout.getChildAt(i).setSelected(i == item);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The tab is marked before the chained listener hears of the change.
		selectTab(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}
}
