/*
 * Runs on the java.util.Timer thread and only posts a what=0 message to the owner's handler. The
 * count and the listener calls therefore happen on the handler's thread.
 */
package egame.terminal.usersdk.internal;

import android.os.Message;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    
    final CountdownTimer owner;
    
    CountdownTask(CountdownTimer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 0;
        owner.handler.sendMessage(message);
    }
}
