/*
 * A null request takes the default config whole; a request that is passed in inherits only the
 * default headers, and only if it has none of its own, keeping its own method, timeouts and
 * params.
 */
package egame.terminal.usersdk.internal;

/**
 * 账号接口的请求队列：没有给出设置的请求用默认设置，交给 HttpClient 执行。
 */
public class HttpQueue {
	private HttpRequest config = new HttpRequest();

	public void setConfig(HttpRequest config) {
		this.config = config;
	}

	public void send(String url, HttpRequest request, ApiCallback callback) {
		if (request == null) {
			request = config;
		} else if (request.headers == null) {
			request.headers = config.headers;
		}
		HttpClient.getInstance().send(url, request, callback);
	}
}
