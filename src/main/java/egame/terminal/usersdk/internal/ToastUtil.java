/*
 * Queues toasts to a shared ToastHandler and skips a repeat of the same text or resource shown
 * less than 2500 ms earlier. The context set by the constructor is the one ToastHandler inflates
 * with.
 */
package egame.terminal.usersdk.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class ToastUtil {
    static Context appContext;
    private static ToastUtil instance;
    private static CharSequence lastMessage = null;
    private static int lastResId = -1;
    private static long lastShowTime = 0L;
    /**
     * Created without a Looper argument when the class loads, so it posts to the thread that first
     * uses ToastUtil; that thread needs a Looper.
     */
    private static Handler handler = new ToastHandler();

    /**
     * Each construction overwrites the shared appContext, while getInstance keeps the first
     * instance it creates.
     */
    public ToastUtil(Context appContext) {
        ToastUtil.appContext = appContext;
    }

    public static ToastUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ToastUtil(context);
        }
        return instance;
    }

    /**
     * lastShowTime is shared by all three methods. showResId(A) at 0 ms, show("x") at 1000 ms,
     * then showResId(A) at 2000 ms is skipped: lastResId is still A, and only 1000 ms have passed
     * since the last show.
     */
    public static void showResId(int resId) {
        if (lastResId == resId && (System.currentTimeMillis() - lastShowTime) < 2500)
            return;

        lastResId = resId;
        // arg2 carries the resource id and obj stays null, which tells ToastHandler to load the
        // string.
        Message msg = handler.obtainMessage(0, Toast.LENGTH_SHORT, resId, null);
        handler.sendMessage(msg);
        lastShowTime = System.currentTimeMillis();
    }
    
    public static void show(CharSequence message) {
        if (message == null)
            return;

        if (message.equals(lastMessage) && (System.currentTimeMillis() - lastShowTime) < 2500)
            return;

        lastMessage = message;
        Message msg = handler.obtainMessage(0, Toast.LENGTH_SHORT, -1, message);
        handler.sendMessage(msg);
        lastShowTime = System.currentTimeMillis();
    }

    /**
     * Skips the repeat check but still updates lastShowTime, which can suppress a following
     * showResId or show.
     */
    public void showCentered(CharSequence message) {
        if (message != null) {
            Message msg = handler.obtainMessage(1, Toast.LENGTH_SHORT, -1, message);
            handler.sendMessage(msg);
            lastShowTime = System.currentTimeMillis();
        }
    }
}
