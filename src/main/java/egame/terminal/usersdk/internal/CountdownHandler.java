/*
 * Counts down on the handler's thread: each message from CountdownTask lowers the owner's
 * remaining count by one.
 */
package egame.terminal.usersdk.internal;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
    final CountdownTimer owner;

    CountdownHandler(CountdownTimer owner) {
        this.owner = owner;
    }
    
    @Override
    public void handleMessage(Message msg) {
        // With startSecond 3 the messages give onTick(2), onTick(1), then onFinish, which also
        // cancels the timer. A message already queued when the timer stops pushes remaining below
        // zero, and the >= 0 check then ignores it.
        owner.remaining -= 1;
        if (owner.remaining == 0) {
            owner.listener.onFinish();
            owner.timer.cancel();
        } else if (owner.remaining >= 0) {
            owner.listener.onTick(owner.remaining);
        }
    }
}
