package egame.terminal.usersdk.internal;

/**
 * HttpClient 的回调：parse 收到 JSONObject，结果交给 onSuccess；都在主线程调用
 */
public interface ResponseCallback<T> {
	T parse(T response);

	void onSuccess(T result);

	void onError(HttpError error);
}
