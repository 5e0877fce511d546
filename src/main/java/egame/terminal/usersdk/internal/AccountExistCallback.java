/*
 * Turns an account-check JSON reply into a listener result code: 1 when ext.is_exist equals 1, 2
 * otherwise, and -100002 on any HTTP error.
 */
package egame.terminal.usersdk.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A callback to handle the response of the request for checking account
 */
class AccountExistCallback implements ApiCallback<String, Boolean> {
	private final ValidCodeListener listener;

	AccountExistCallback(ValidCodeListener listener) {
		this.listener = listener;
	}

	@Override
	public Boolean parse(String json) throws JSONException {
		JSONObject jsonData = new JSONObject(json);
		// A missing is_exist counts as 0, so the account is treated as absent, while a missing ext
		// object throws instead.
		return jsonData.getJSONObject("ext").optInt("is_exist", 0) == 1 ? Boolean.valueOf(true) : Boolean.valueOf(false);
	}

	@Override
	public void handle(Boolean accountExists) {
		if (accountExists) {
			listener.onSuccess(1);
		} else {
			listener.onSuccess(2);
		}
	}

	@Override
	public void onError(HttpError error) {
		listener.onFailure(-100002);
	}

}
