package egame.terminal.usersdk.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A callback to handle the response decide if sending the valid code success or not
 */
class CodeSendCallback implements ApiCallback<String, Integer> {
	private final ValidCodeListener listener;

	CodeSendCallback(ValidCodeListener listener) {
		this.listener = listener;
	}

	@Override
	public Integer parse(String json) throws JSONException {
		JSONObject jsonData = new JSONObject(json);
		// Reads "code" from the top level, not from "ext"; a missing value gives -1000.
		return jsonData.optInt("code", -1000);
	}

	@Override
	public void handle(Integer code) {
		if (code.intValue() == 0) {
			listener.onSuccess(0);
		} else {
			// A nonzero server code is passed to onFailure unchanged.
			listener.onFailure(code.intValue());
		}
	}

	@Override
	public void onError(HttpError error) {
		listener.onFailure(-100002);
	}

}
