package egame.terminal.usersdk.internal;

import egame.terminal.usersdk.customview.FloatViewActivity;

public class FloatViewCallback implements CountdownListener {
	final FloatViewActivity activity;

	public FloatViewCallback(FloatViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		GiftDetailView.getInstance(FloatViewActivity.getContext(activity)).reload();
		GameTabView.getInstance(FloatViewActivity.getContext(activity)).showView();

		GiftView.getInstance(FloatViewActivity.getContext(activity)).showView();
		GiftView.getInstance(FloatViewActivity.getContext(activity)).refreshPages();

	}

	@Override
	public void onTick(int left) {}
}
