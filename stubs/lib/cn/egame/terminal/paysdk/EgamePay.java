// Billing stand-in for the pay SDK (billing is not rebuilt): it takes the payment's parameters and
// answers unpaid, reporting the payment as failed on the main thread. Nothing in the program or the
// start command can make it answer paid.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public class EgamePay {
    /** Error code of a payment that was not made. */
    public static final int NOT_PAID = -1;
    private static boolean paid = false;
    private static HashMap<String, String> lastParams;

    public static void init(Activity activity) {
        Log.d("EgamePay", "init " + activity.getClass().getSimpleName());
    }

    public static void pay(Activity activity, final HashMap<String, String> params, final EgamePayListener listener) {
        lastParams = new HashMap<String, String>(params);
        Log.d("EgamePay", "pay " + params);
        System.out.println("pay sdk: asked to pay " + params + (paid ? ": paid" : ": not paid"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (paid) {
                    listener.paySuccess(params);
                } else {
                    listener.payFailed(params, NOT_PAID);
                }
            }
        });
    }

    /** The parameters of the last payment asked for. */
    public static HashMap<String, String> lastParams() {
        return lastParams;
    }
}
