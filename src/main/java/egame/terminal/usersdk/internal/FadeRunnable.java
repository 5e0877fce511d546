/*
 * Fades the underline by lowering the paint alpha in steps, redrawing, and rescheduling itself
 * every 30 ms until alpha reaches 0.
 */
package egame.terminal.usersdk.internal;

import egame.terminal.usersdk.customview.tabpage.UnderlinePageIndicator;

public class FadeRunnable implements Runnable {

	final UnderlinePageIndicator indicator;

	public FadeRunnable(UnderlinePageIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void run() {
		if (indicator.mFades) {
			// Clamped at 0, and mFades is checked on every run; from 255 with mFadeBy 51 the fade
			// takes five runs.
			final int newAlpha = Math.max(indicator.mPaint.getAlpha() - indicator.mFadeBy, 0);
			indicator.mPaint.setAlpha(newAlpha);
			indicator.invalidate();
			if (newAlpha > 0) {
				indicator.postDelayed(this, 30l);
			}
		}
	}
}
