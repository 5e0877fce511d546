/*
 * Carries a failure kind with its message. The one-argument constructor defaults to the server
 * type, and HttpClient uses the network type only after every attempt ends in an IOException.
 */
package egame.terminal.usersdk.internal;

/**
 * 请求失败：1 网络不通，2 服务器的回答不能用（状态码不是 200 或内容解析不了）
 */
public class HttpError extends Exception {
	public static final int TYPE_NETWORK = 1;
	public static final int TYPE_SERVER = 2;

	private int errorType = TYPE_SERVER;

	public HttpError(String msg) {
		super(msg);
	}

	public HttpError(String msg, int errorType) {
		super(msg);
		this.errorType = errorType;
	}

	public int getErrorType() {
		return errorType;
	}
}
