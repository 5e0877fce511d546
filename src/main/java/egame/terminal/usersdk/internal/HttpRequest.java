/*
 * Settings holder read by HttpClient: GET by default, 10-second connect and read timeouts, and no
 * retries; method is compared with GET and POST.
 */
package egame.terminal.usersdk.internal;

import java.util.Map;

/**
 * 一次请求的设置，由 HttpRequestBuilder 生成
 */
public class HttpRequest {
	public static final int GET = 0;
	public static final int POST = 1;

	int method = GET;
	int connectTimeout = 10000;
	int soTimeout = 10000;
	int retryCount = 0;
	Map headers;
	Map params;
	String body;
	String gameId;
	String clientId;
	int postType;
}
