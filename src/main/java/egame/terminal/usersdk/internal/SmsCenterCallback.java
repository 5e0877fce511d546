/*
 * Handles the reply listing SMS center numbers. It parses the three carriers' numbers from ext,
 * stores them on the shared SmsCodeSender session and only then has the session send the SMS; on
 * HTTP error the listener gets -10004.
 */
package egame.terminal.usersdk.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A callback to handle the response from the request for sms center numbers
 */
class SmsCenterCallback implements ApiCallback<String, SmsCenterNumbers> {
	final SmsCodeSender session;
	private final RegisterListener callback;

	SmsCenterCallback(SmsCodeSender session, RegisterListener callback) {
		this.session = session;
		this.callback = callback;
	}
	
	@Override
	public SmsCenterNumbers parse(String json) throws JSONException {
		SmsCenterNumbers smsCenter = new SmsCenterNumbers();
		JSONObject jsonData = new JSONObject(json);
		JSONObject ext = jsonData.getJSONObject("ext");
		// getString throws when any of the three keys is missing, so handle never sees a partial
		// set of numbers.
		smsCenter.mobile = ext.getString("mobile");
		smsCenter.telecom = ext.getString("telecom");
		smsCenter.unicom = ext.getString("unicom");
		return smsCenter;
	}

	@Override
	public void handle(SmsCenterNumbers centerNumbers) {
		session.centerNumbers = centerNumbers;
		session.sendSmsToCenter(callback);
	}

	@Override
	public void onError(HttpError error) {
		callback.onFailure(-10004, "We can't fetch the sms center number.\n" + error.getLocalizedMessage());
	}
}
