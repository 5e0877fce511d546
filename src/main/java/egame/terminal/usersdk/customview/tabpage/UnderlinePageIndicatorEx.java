/*
 * The gift page's underline: it takes its page events from TabPageIndicator (the pager keeps a
 * single listener) and tells a TabChangeListener which tab was selected.
 */
package egame.terminal.usersdk.customview.tabpage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import egame.terminal.usersdk.internal.IndicatorFadeRunnable;
import egame.terminal.usersdk.internal.TabChangeListener;

public class UnderlinePageIndicatorEx extends UnderlinePageIndicator {
	private TabChangeListener mChangedInterface;

	public UnderlinePageIndicatorEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewPager(ViewPager viewPager) {
		// 不接管 ViewPager 的监听器，页面事件由 TabPageIndicator 转来
		mViewPager = viewPager;
		invalidate();
		post(new IndicatorFadeRunnable(this));
	}

	public void setChangedInterface(TabChangeListener listener) {
		mChangedInterface = listener;
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		if (mChangedInterface != null) {
			mChangedInterface.onTabSelected(position);
		}
	}
}
