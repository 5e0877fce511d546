package egame.terminal.usersdk.internal;

/**
 * HttpQueue 的回调：parse 收到响应文本，结果交给 handle；parse 抛出的异常转成 onError
 */
public interface ApiCallback<I, O> {
	O parse(I response) throws Exception;

	void handle(O result);

	void onError(HttpError error);
}
