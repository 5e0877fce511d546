/*
 * Each of the 16 digest bytes becomes two hex digits, giving 32 characters that pass
 * DiskLruCache's key check; if MD5 or UTF-8 is unavailable, the name is the URL's hashCode with
 * the sign bit cleared.
 */
package egame.terminal.usersdk.internal;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** 图片地址对应的缓存文件名：地址的 MD5（小写十六进制） */
public class FileNameGenerator {
	public String generate(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff stops negative bytes from formatting as sign-extended values, so -1 gives
				// ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(url.hashCode() & 0x7fffffff);
		} catch (java.io.UnsupportedEncodingException e) {
			return String.valueOf(url.hashCode() & 0x7fffffff);
		}
	}
}
