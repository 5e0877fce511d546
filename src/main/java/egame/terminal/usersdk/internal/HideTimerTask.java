/*
 * Runs on the Timer's own thread when the hide delay ends and posts message 2 so the popup is
 * dismissed on the main thread.
 */
package egame.terminal.usersdk.internal;

import java.util.TimerTask;

class HideTimerTask extends TimerTask {
	final FloatViewManager manager;

	HideTimerTask(FloatViewManager m) {
		this.manager = m;
	}

	@Override
	public void run() {
		manager.handler.sendEmptyMessage(2);
	}
}
