/*
 * Thin wrapper over android.util.Log that drops a call when the tag or message is null, or when
 * the static enabled flag is false. info, debug, trace, log and logEvent all end in Log.d; error
 * uses Log.e and warn uses Log.w.
 */
package egame.terminal.usersdk.internal;

import android.util.Log;

public class SdkLogger {
	
	/**
	 * Starts as true, so logging stays on until something clears this flag.
	 */
	public static boolean enabled = true;
	
    public static void info(String tag, String msg) {
        if (null == tag || null == msg) {
            return;
        }
        if (enabled) {
        	Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (null == tag || null == msg) {
            return;
        }
        if (enabled) {
        	Log.d(tag, msg);
        }
    }

    public static void trace(String tag, String msg) {
        if (null == tag || null == msg) {
        	return;
        }
        if (enabled) {
        	Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
    	if (null == tag || null == msg) {
    		return;
    	}
    	if (enabled) {
    		Log.e(tag, msg);
    	}
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (null == tag || null == msg) {
            return;
        }
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    public static void logEvent(String tag, String msg) {
        debug(tag, msg);
    }
}
