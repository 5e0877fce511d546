/*
 * Runs AsyncTasks on a shared pool on API 14 or later, and through plain AsyncTask.execute below
 * that.
 */
package egame.terminal.usersdk.internal;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@TargetApi(11)
public class TaskExecutor {
    private static Executor executor = null;

    static {
        if (Build.VERSION.SDK_INT >= 14) {
            // With an unbounded LinkedBlockingQueue, the pool never grows past its 5 core threads,
            // so the 50-thread maximum and the 10 s keep-alive never apply.
            executor = new ThreadPoolExecutor(5, 50, 10, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }
    }

    public static void executeTask(AsyncTask task, String... args) {
        if (executor == null) {
            task.execute(args);
        } else {
            task.executeOnExecutor(executor, args);
        }
    }
}
