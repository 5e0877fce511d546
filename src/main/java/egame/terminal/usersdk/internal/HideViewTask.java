/*
 * Timer task that posts the hide message; FloatViewHandler hides the view only if the countdown
 * wasn't cleared meanwhile.
 */
package egame.terminal.usersdk.internal;

import egame.terminal.usersdk.customview.floatview.FloatView;

import java.util.TimerTask;

public class HideViewTask extends TimerTask {

	final FloatView floatView;

	public HideViewTask(FloatView floatView) {
		this.floatView = floatView;
	}

	@Override
	public void run() {
		// 通知handler隐藏自身视图
		floatView.handler.sendEmptyMessage(28262473);
	}
}
