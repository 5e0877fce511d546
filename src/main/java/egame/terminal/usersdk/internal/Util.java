/*
 * Closes a resource if it is non-null, discarding checked failures from close but still letting
 * runtime exceptions reach the caller.
 */
package egame.terminal.usersdk.internal;

import java.io.Closeable;

public class Util {
	/** 关闭，忽略异常 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (RuntimeException rethrown) {
				throw rethrown;
			} catch (Exception ignored) {
			}
		}
	}
}
