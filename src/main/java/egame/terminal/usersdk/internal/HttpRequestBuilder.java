package egame.terminal.usersdk.internal;

import java.util.Map;

public class HttpRequestBuilder {
	private HttpRequest request = new HttpRequest();

	/** 0 为 GET，1 为 POST */
	public HttpRequestBuilder setMethod(int method) {
		request.method = method;
		return this;
	}

	public HttpRequestBuilder setRequestType(int method) {
		return setMethod(method);
	}

	/** 连接和读取的超时（毫秒） */
	public HttpRequestBuilder setTimeout(int timeout) {
		request.connectTimeout = timeout;
		request.soTimeout = timeout;
		return this;
	}

	public HttpRequestBuilder setConnectTimeout(int timeout) {
		request.connectTimeout = timeout;
		return this;
	}

	/** 读取超时，0 为不限 */
	public HttpRequestBuilder setSoTimeout(int timeout) {
		request.soTimeout = timeout;
		return this;
	}

	public HttpRequestBuilder setRetryCount(int retryCount) {
		request.retryCount = retryCount;
		return this;
	}

	public HttpRequestBuilder setHeaders(Map headers) {
		request.headers = headers;
		return this;
	}

	/** GET 时拼到地址后，POST 时作为表单 */
	public HttpRequestBuilder setParams(Map params) {
		request.params = params;
		return this;
	}

	public HttpRequestBuilder setBody(String body) {
		request.body = body;
		return this;
	}

	public HttpRequestBuilder setGameId(String gameId) {
		request.gameId = gameId;
		return this;
	}

	public HttpRequestBuilder setClientId(String clientId) {
		request.clientId = clientId;
		return this;
	}

	public HttpRequestBuilder setPostType(int postType) {
		request.postType = postType;
		return this;
	}

	public HttpRequest build() {
		return request;
	}
}
