/*
 * Drives a seconds countdown: start schedules CountdownTask every 1000 ms with no initial delay,
 * and CountdownHandler updates remaining and calls the listener.
 */
package egame.terminal.usersdk.internal;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTimer {
	/**
	 * Built with no Looper argument, so it binds to the thread that constructs the CountdownTimer;
	 * that thread needs a Looper.
	 */
	Handler handler = new CountdownHandler(this);
	Timer timer;
	TimerTask timerTask;
	int remaining;
	CountdownListener listener;

	public void start(CountdownListener listener, int startSecond) {
		remaining = startSecond;
		this.listener = listener;
		timerTask = new CountdownTask(this);
		// Cancels any earlier timer so a restart does not leave two tasks ticking the same
		// counter.
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		timer.schedule(timerTask, 0, 1000);
	}

}
