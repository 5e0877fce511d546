/*
 * Tab label built with the indicator's tab style attribute; it keeps its own index and caps its
 * width at mMaxTabWidth.
 */
package egame.terminal.usersdk.internal;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import egame.terminal.usersdk.customview.tabpage.TabPageIndicator;

public class TabView extends TextView {
	private int tabIndex;

	final TabPageIndicator indicator;

	public TabView(TabPageIndicator tabIndicator, Context context) {
		super(context, null, ResourceUtil.getAttrId("vpiTabPageIndicatorStyle", context));
		indicator = tabIndicator;
	}

	/**
	 * Static setter that also returns the index it stored.
	 */
	public static int setIndex(TabView tabView, int index) {
		tabView.tabIndex = index;

		return index;
	}

	public int getIndex() {
		return tabIndex;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A cap of zero or less means no limit; an oversized tab is measured again at exactly the
		// cap, so 260 under a cap of 200 becomes 200.
		if (indicator.mMaxTabWidth > 0 && getMeasuredWidth() > indicator.mMaxTabWidth) {
			super.onMeasure(
					View.MeasureSpec.makeMeasureSpec(indicator.mMaxTabWidth, View.MeasureSpec.EXACTLY),
					heightMeasureSpec);
		}
	}
}
