/*
 * Switches the pager to a tapped tab, using the index stored on its TabView.
 */
package egame.terminal.usersdk.internal;

import android.view.View;

import egame.terminal.usersdk.customview.tabpage.TabPageIndicator;

public class TabClickListener implements View.OnClickListener {

	final TabPageIndicator indicator;

	public TabClickListener(TabPageIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void onClick(View v) {
		TabView tabView = (TabView) v;
		final int oldPosition = indicator.mViewPager.getCurrentItem();
		final int newPosition = tabView.getIndex();
		indicator.mViewPager.setCurrentItem(newPosition);
		// The old position is read before switching, so the callback fires only when the tab
		// already selected is tapped again.
		if (oldPosition == newPosition && indicator.mTabReselectedListener != null) {
			indicator.mTabReselectedListener.onReselected(newPosition);
		}
	}
}
