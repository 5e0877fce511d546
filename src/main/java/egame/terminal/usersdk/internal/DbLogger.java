/*
 * Writes info and error lines to the Android log through one shared instance, and only while the
 * static enabled flag is set. Each line is tagged with prefix plus "@DbLog@" and ends with the
 * calling thread, file, line and method found on the current stack.
 */
package egame.terminal.usersdk.internal;

import android.util.Log;

import java.util.Hashtable;

public class DbLogger {
	public static boolean enabled = false;
	private static DbLogger instance;
	private String tag;
	private static String prefix = "";
	private static Hashtable tagCache = new Hashtable();

	private DbLogger(String tag) {
		this.tag = tag;
	}

	public static DbLogger getInstance() {
		if (instance == null) {
			instance = new DbLogger("@DbLog@");
		}
		return instance;
	}

	/**
	 * Walks the stack from the top, skipping native frames, Thread frames and this logger's own
	 * frames, so the first frame left is the caller, e.g. "[ main: Foo.java:42 save ]"; returns
	 * null if no frame is left.
	 */
	private String getCallerInfo() {
		String info = null;
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		if (stackTrace != null) {
			for (StackTraceElement ste : stackTrace) {
				if (ste.isNativeMethod()) {
					continue;
				}
				if (ste.getClassName().equals(Thread.class.getName())) {
					continue;
				}
				if (ste.getClassName().equals(this.getClass().getName())) {
					continue;
				}
				info = "[ " + Thread.currentThread().getName() + ": "
						+ ste.getFileName() + ":" + ste.getLineNumber() + " "
						+ ste.getMethodName() + " ]";
				break;
			}
		}
		return info;
	}

	public void info(Object str) {
		if (enabled) {
			String msg = getCallerInfo();
			if (null != msg)
				
				Log.i(prefix + tag, str + " - " + msg);
			else
				Log.i(prefix + tag, str.toString());
		}
	}

	public void error(Object str) {
		if (enabled) {
			String msg = getCallerInfo();
			if (null != msg)
				Log.e(prefix + tag, str + " - " + msg);
			else
				Log.e(prefix + tag, str.toString());
		}
	}

}
