/*
 * Runs the float view's timer-driven work on the handler's looper thread, for the messages posted
 * by UpdatePositionTask and HideViewTask.
 */
package egame.terminal.usersdk.internal;

import android.os.Handler;
import android.os.Message;

import egame.terminal.usersdk.customview.floatview.FloatView;

public class FloatViewHandler extends Handler {

	final FloatView floatView;

	public FloatViewHandler(FloatView floatView) {
		this.floatView = floatView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 36191819:
				// 随窗口移动而改变坐标
				floatView.updateViewPositon();
				floatView.judgeRightOrLeft();
				floatView.setCountDown(true);// 启动倒数
				break;
			case 28262473:
				// 隐藏视图
				if (floatView.checkStopMiddle() && !floatView.state.get()) {
					if (floatView.countDown.get()) {
						floatView.hideView();
					}
				}
				break;
			default:
				break;
		}
	}
}
