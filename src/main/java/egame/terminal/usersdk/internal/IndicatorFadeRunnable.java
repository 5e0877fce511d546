/*
 * When the indicator's fade flag is set, posts the indicator's own fade runnable onto its view
 * queue; otherwise does nothing.
 */
package egame.terminal.usersdk.internal;

import egame.terminal.usersdk.customview.tabpage.UnderlinePageIndicatorEx;

public class IndicatorFadeRunnable implements Runnable {
	final UnderlinePageIndicatorEx indicator;
	
	public IndicatorFadeRunnable(UnderlinePageIndicatorEx indicator) {
		this.indicator = indicator;
	}

	@Override
	public void run() {
		if(indicator.mFades) {
			indicator.post(indicator.mFadeRunnable);
		}
	}
}
