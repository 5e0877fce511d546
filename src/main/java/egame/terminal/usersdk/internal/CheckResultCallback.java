/*
 * Handles the reply to an SMS-check query. An accepted code stores the user through UserCache and
 * reports success; anything else goes to onError, which either fails the listener or starts a
 * RetryCheckThread that queries the shared session again.
 */
package egame.terminal.usersdk.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A callback to handle the response of the request to check sms codes
 */
class CheckResultCallback implements ApiCallback<String, CheckResult> {
	final SmsCodeSender session;
	private final RegisterListener callback;

	CheckResultCallback(SmsCodeSender session, RegisterListener callback) {
		this.session = session;
		this.callback = callback;
	}

	@Override
	public CheckResult parse(String json) throws JSONException {
		JSONObject jsonData = new JSONObject(json);
		JSONObject ext = jsonData.getJSONObject("ext");
		CheckResult checkResult = new CheckResult();
		// A reply without a code gets -232, which handle treats as not accepted.
		checkResult.code = ext.optInt("code", -232);
		checkResult.phone = ext.optString("phone");
		checkResult.tokenInfo = TokenInfo.fromJson(ext
				.optJSONObject("token_info"));
		return checkResult;
	}

	@Override
	public void handle(CheckResult checkResult) {
		if (checkResult.code == 0
				|| checkResult.code == -202) {
			// With codeGenerated set, only the user file is saved; otherwise the user is also
			// stored as logged in under the phone number.
			if(session.codeGenerated){
				UserCache.saveUserFile(session.context, checkResult.tokenInfo, session.params.clientId, checkResult.phone);
			} else {
				UserCache.saveUser(session.context, checkResult.tokenInfo);
				UserCache.saveUserFile(session.context, checkResult.tokenInfo, session.params.clientId, checkResult.phone);
				UserCache.setApn(session.context, checkResult.phone);
				UserCache.setAccountName(session.context, checkResult.phone);
				UserCache.setLoginType(session.context, 2);
				UserCache.setLoggedIn(session.context, true);
			}
			callback.onSuccess(checkResult.code);
		} else {
			onError(new HttpError("NO CHK RESULT"));
		}
	}

	@Override
	public void onError(HttpError error) {
		// RetryCheckThread lowers retries before each new query; once retries reaches 0, the
		// listener gets -10001 with the error message and no new query starts.
		if (session.retries == 0) {
			callback.onFailure(-10001, error.getLocalizedMessage());
			return;
		}
		new RetryCheckThread(this, "ReChk:" + session.retries, callback).start();
	}
}
