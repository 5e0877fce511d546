/*
 * Holds one shared US-ASCII charset, resolved once when the class loads.
 */
package egame.terminal.usersdk.internal;

import java.nio.charset.Charset;

/** 缓存 journal 的编码 */
public class TextCharsets {
	public static final Charset DEFAULT = Charset.forName("US-ASCII");
}
