/*
 * Runs HTTP calls on a pool of four threads and delivers results on the main thread through a
 * Handler. request parses the body into a JSONObject and passes it through ResponseCallback.parse
 * to onSuccess. send gives the raw text to ApiCallback.parse and then handle. Both use fetch,
 * which repeats the same URL and then, when the request names a game, tries that game's other
 * stored hosts. hosts is read and written only in synchronized methods.
 */
package egame.terminal.usersdk.internal;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步 HTTP 客户端：在工作线程上用 HttpURLConnection 请求，回调在主线程上执行。
 */
public class HttpClient {
	private static final String TAG = "HttpClient";
	private static HttpClient instance;

	private final ExecutorService executor = Executors.newFixedThreadPool(4);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	// 各游戏的备用主机（host.json 返回的列表）
	private final Map<String, LinkedList<String>> hosts = new HashMap<String, LinkedList<String>>();

	/**
	 * Synchronized, so two threads can't each create a client with its own pool.
	 */
	public static synchronized HttpClient getInstance() {
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	public synchronized void setHosts(String gameId, LinkedList<String> hostList) {
		hosts.put(gameId, hostList);
	}

	synchronized LinkedList<String> getHosts(String gameId) {
		LinkedList<String> list = hosts.get(gameId);
		// Returns a copy, so fetch's loop isn't affected by later changes to the stored list; an
		// unknown game gives an empty list.
		return list == null ? new LinkedList<String>() : new LinkedList<String>(list);
	}

	/** 响应解析为 JSONObject 后交给 ResponseCallback */
	public void request(final String url, final HttpRequest request, final ResponseCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// A body that isn't a JSON object becomes a server-type HttpError and reaches
					// onError like a network failure.
					final JSONObject json = toJson(fetch(url, request));
					post(new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							callback.onSuccess(callback.parse(json));
						}
					});
				} catch (final HttpError e) {
					SdkLogger.warn(TAG, url + " " + e.getMessage());
					post(new Runnable() {
						@Override
						public void run() {
							callback.onError(e);
						}
					});
				}
			}
		});
	}

	/**
	 * GET with HttpRequest defaults: 10-second timeouts, no retry, no params.
	 */
	public void get(String url, ApiCallback callback) {
		send(url, new HttpRequestBuilder().setMethod(HttpRequest.GET).build(), callback);
	}

	/** 响应文本交给 ApiCallback.parse，parse 抛出的异常转为 onError */
	public void send(final String url, final HttpRequest request, final ApiCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = fetch(url, request);
					post(new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							Object result;
							try {
								// An exception of any type from parse is reported as a server
								// error carrying its message, so handle only ever receives parsed
								// results.
								result = callback.parse(body);
							} catch (Exception e) {
								callback.onError(new HttpError(String.valueOf(e.getMessage()), HttpError.TYPE_SERVER));
								return;
							}
							callback.handle(result);
						}
					});
				} catch (final HttpError e) {
					SdkLogger.warn(TAG, url + " " + e.getMessage());
					post(new Runnable() {
						@Override
						public void run() {
							callback.onError(e);
						}
					});
				}
			}
		});
	}

	private void post(Runnable r) {
		mainHandler.post(r);
	}

	static JSONObject toJson(String body) throws HttpError {
		try {
			return new JSONObject(body);
		} catch (JSONException e) {
			throw new HttpError("bad response: " + e.getMessage(), HttpError.TYPE_SERVER);
		}
	}

	/** 发出请求并读取响应文本；网络错误按 retryCount 重试，再换备用主机 */
	String fetch(String url, HttpRequest request) throws HttpError {
		if (request == null) {
			// A null request falls back to the HttpRequest defaults.
			request = new HttpRequest();
		}
		IOException last = null;
		// retryCount counts extra tries, so 2 means three attempts. A non-200 status raises
		// HttpError, which is not an IOException, so it leaves fetch at once with no retry or host
		// switch.
		for (int i = 0; i <= request.retryCount; i++) {
			try {
				return open(url, request);
			} catch (IOException e) {
				last = e;
			}
		}
		if (request.gameId != null) {
			String host = hostOf(url);
			for (String other : getHosts(request.gameId)) {
				if (other.equals(host)) {
					continue;
				}
				try {
					return open(replaceHost(url, other), request);
				} catch (IOException e) {
					last = e;
				}
			}
		}
		throw new HttpError("network error: " + last, HttpError.TYPE_NETWORK);
	}

	private String open(String url, HttpRequest request) throws IOException, HttpError {
		// The params are encoded once and used as the query for GET or as the form body for POST.
		String query = request.params == null ? "" : RequestParams.encode(request.params);
		boolean isPost = request.method == HttpRequest.POST;
		if (!isPost && query.length() > 0) {
			// Picks the joiner: "u" gives "u?q", "u?a=1" gives "u?a=1&q", and a URL already ending
			// in ? or & gets q appended directly.
			url += (url.endsWith("?") || url.endsWith("&")) ? query : (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(request.connectTimeout);
			conn.setReadTimeout(request.soTimeout);
			conn.setRequestMethod(isPost ? "POST" : "GET");
			if (request.headers != null) {
				for (Iterator it = request.headers.entrySet().iterator(); it.hasNext();) {
					Map.Entry e = (Map.Entry) it.next();
					conn.setRequestProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
				}
			}
			if (isPost) {
				// An explicit body is sent as is, with whatever Content-Type the headers set;
				// otherwise the encoded params are sent as a form.
				String body = request.body != null ? request.body : query;
				if (request.body == null) {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				}
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int status = conn.getResponseCode();
			// Any status other than 200, other 2xx codes included, counts as a server error.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new HttpError("status " + status, HttpError.TYPE_SERVER);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the response declares.
			return buf.toString("UTF-8");
		} finally {
			// Runs on success and on failure, after the body has been read into memory.
			conn.disconnect();
		}
	}

	/** 地址里的主机名 */
	static String hostOf(String url) {
		int start = url.indexOf("://") + 3;
		int end = url.indexOf('/', start);
		return end < 0 ? url.substring(start) : url.substring(start, end);
	}

	static String replaceHost(String url, String host) {
		int start = url.indexOf("://") + 3;
		int end = url.indexOf('/', start);
		return url.substring(0, start) + host + (end < 0 ? "" : url.substring(end));
	}
}
