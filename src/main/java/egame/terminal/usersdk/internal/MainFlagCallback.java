/*
 * Turns a code-verification reply into a listener result: ext.main true gives onSuccess(0), false
 * gives onFailure(-100005), and an HTTP error gives onFailure(-100002).
 */
package egame.terminal.usersdk.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A callback to handle the verified number is main number or not
 */
class MainFlagCallback implements ApiCallback<String, Boolean> {
	private final ValidCodeListener listener;

	MainFlagCallback(ValidCodeListener listener) {
		this.listener = listener;
	}

	@Override
	public Boolean parse(String json) throws JSONException {
		JSONObject jsonData = new JSONObject(json);
		// getBoolean throws when main is absent rather than defaulting it.
		return jsonData.getJSONObject("ext").getBoolean("main");
	}

	@Override
	public void handle(Boolean isMainNum) {
		if (isMainNum) {
			listener.onSuccess(0);
		} else {
			listener.onFailure(-100005);
		}
	}

	@Override
	public void onError(HttpError error) {
		listener.onFailure(-100002);
	}
}
