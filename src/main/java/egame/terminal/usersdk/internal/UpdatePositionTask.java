/*
 * Timer task that only posts the position-update message, so FloatViewHandler does the view work
 * on its own thread.
 */
package egame.terminal.usersdk.internal;

import egame.terminal.usersdk.customview.floatview.FloatView;

import java.util.TimerTask;

public class UpdatePositionTask extends TimerTask {

	final FloatView floatView;

	public UpdatePositionTask(FloatView floatView) {
		this.floatView = floatView;
	}

	@Override
	public void run() {
		// 通知handler去更新视图位置
		floatView.handler.sendEmptyMessage(36191819);
	}
}
