/*
 * Countdown listener for the float activity. When the countdown finishes it reloads the gift
 * detail view, shows the game tab and gift views, and refreshes the gift pages, each looked up
 * from the activity's fragment activity; ticks are ignored.
 */
package egame.terminal.usersdk.internal;

import egame.terminal.usersdk.customview.FloatViewActivity;

public class FloatViewCallback implements CountdownListener {
	final FloatViewActivity activity;

	public FloatViewCallback(FloatViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		GiftDetailView.getInstance(FloatViewActivity.getFragmentActivity(activity)).reload();
		GameTabView.getInstance(FloatViewActivity.getFragmentActivity(activity)).showView();

		GiftView.getInstance(FloatViewActivity.getFragmentActivity(activity)).showView();
		GiftView.getInstance(FloatViewActivity.getFragmentActivity(activity)).refreshPages();

	}

	@Override
	public void onTick(int left) {}
}
