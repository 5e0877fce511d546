/*
 * Underline under the selected page of a ViewPager; it follows the scroll and, when fading is on,
 * fades out (FadeRunnable) once the pager is idle.
 */
package egame.terminal.usersdk.customview.tabpage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import egame.terminal.usersdk.internal.FadeRunnable;
import egame.terminal.usersdk.internal.FadeStartRunnable;
import egame.terminal.usersdk.internal.ResourceUtil;
import egame.terminal.usersdk.internal.TabPageChangeListener;

/**
 * The bar's position comes from mCurrentPage and mPositionOffset, which page events set and onDraw
 * reads; its fading is carried by the alpha of mPaint.
 */
public class UnderlinePageIndicator extends View implements TabPageChangeListener {
	private static final int FADE_FRAME_MS = 30;

	public final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public boolean mFades;
	public int mFadeBy;
	public Runnable mFadeRunnable = new FadeRunnable(this);
	private int mFadeDelay;

	protected ViewPager mViewPager;
	private int mScrollState;
	private int mCurrentPage;
	private float mPositionOffset;

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = getResources();
		mFades = res.getBoolean(ResourceUtil.getBoolId("default_underline_indicator_fades", context));
		mPaint.setColor(res.getColor(ResourceUtil.getColorId("default_underline_indicator_selected_color", context)));
		mFadeDelay = res.getInteger(ResourceUtil.getIntegerId("default_underline_indicator_fade_delay", context));
		int fadeLength = res.getInteger(ResourceUtil.getIntegerId("default_underline_indicator_fade_length", context));
		// 每 30ms 降一次透明度，fadeLength 内从 255 降到 0
		mFadeBy = 0xFF / (fadeLength / FADE_FRAME_MS);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		final int count = mViewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		final int paddingLeft = getPaddingLeft();
		// Example: width 300, no padding and three pages give 100 px a page; page 1 at offset 0.5
		// draws from 150 to 250.
		final float pageWidth = (getWidth() - paddingLeft - getPaddingRight()) / (1f * count);
		// min keeps the bar inside the view when the stored page is past the adapter's last page.
		final float left = paddingLeft + pageWidth * (Math.min(mCurrentPage, count - 1) + mPositionOffset);
		canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), mPaint);
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// Replaces any listener the pager had before.
		mViewPager.setOnPageChangeListener(this);
		invalidate();
		post(new FadeStartRunnable(this));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		mScrollState = state;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPositionOffset = positionOffset;
		if (mFades) {
			// A positive pixel offset means the pager sits between pages.
			if (positionOffsetPixels > 0) {
				// 滑动中线条保持不透明
				removeCallbacks(mFadeRunnable);
				mPaint.setAlpha(0xFF);
			} else if (mScrollState != ViewPager.SCROLL_STATE_DRAGGING) {
				postDelayed(mFadeRunnable, mFadeDelay);
			}
		}
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		// While a scroll is running, onPageScrolled already moves the bar, so only an idle
		// selection sets the page here and runs the fade runnable at once.
		if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
			mCurrentPage = position;
			mPositionOffset = 0;
			invalidate();
			mFadeRunnable.run();
		}
	}
}
