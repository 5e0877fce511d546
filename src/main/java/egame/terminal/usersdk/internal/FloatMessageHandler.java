/*
 * Runs the float menu's timing on the looper it is given: message 0 starts the hide timer, 1
 * cancels it and dismisses the popup, and 2 only dismisses.
 */
package egame.terminal.usersdk.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class FloatMessageHandler extends Handler {
	final FloatViewManager manager;

	FloatMessageHandler(FloatViewManager m, Looper looper) {
		super(looper);
		this.manager = m;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				manager.startHideTimer();

				break;
			// Case 1 has no break: after cancelling the task and dropping the timer it falls into
			// case 2 and also dismisses the popup if it is still showing.
			case 1:
				if (manager.hideTask != null) {
					manager.hideTask.cancel();
				}

				if (manager.timer != null) {
					manager.timer.cancel();
					manager.timer.purge();
					manager.timer = null;
				}
			case 2:
				if (manager.popupWindow.isShowing()) {
					manager.popupWindow.dismiss();
				}
				break;

			default:
				break;
		}
	}
}
