/*
 * Starts the fade by posting the fade runnable, but only if fading is enabled when this runs.
 */
package egame.terminal.usersdk.internal;

import egame.terminal.usersdk.customview.tabpage.UnderlinePageIndicator;

public class FadeStartRunnable implements Runnable {

	final UnderlinePageIndicator indicator;

	public FadeStartRunnable(UnderlinePageIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void run() {
		if (indicator.mFades) {
			indicator.post(indicator.mFadeRunnable);
		}
	}
}
