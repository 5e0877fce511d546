/*
 * Handles the reset-password reply. On code 0 it parses a TokenInfo from the ext object, and on
 * success it saves the session through UserCache. parse records the server code in responseCode
 * and handle reads it, so the two must run in that order on the same instance.
 */
package egame.terminal.usersdk.internal;

import org.json.JSONException;
import org.json.JSONObject;

class ResetResponseHandler implements ApiCallback {

	final PasswordReset owner;
	private final ResetPasswordListener listener;
	/**
	 * Set by parseUser and read by handleUser to choose the failure message when no user was
	 * parsed.
	 */
	private int responseCode;

	ResetResponseHandler(PasswordReset passwordReset,
			ResetPasswordListener resetPasswordListener) {
		owner = passwordReset;
		listener = resetPasswordListener;
		responseCode = 0;
	}

	@Override
	public Object parse(Object response) {
		return parseUser((String) response);
	}

	@Override
	public void handle(Object result) {
		handleUser((TokenInfo) result);
	}

	public TokenInfo parseUser(String response) {
		TokenInfo user = null;
		try {
			JSONObject jsonResponse = new JSONObject(response);
			// A reply with no code field is treated as -10001, so no user is parsed.
			responseCode = jsonResponse.optInt("code", -10001);

			if (responseCode == 0) {
				// On code 0, getJSONObject throws if ext is missing, and the exception leaves
				// parse through sneakyThrow.
				JSONObject ext = jsonResponse.getJSONObject("ext");
				user = TokenInfo.fromJson(ext);
			}
		} catch (JSONException e) {
			throw sneakyThrow(e);
		}
		return user;
	}
	
	

	public void handleUser(TokenInfo user) {
		if (user == null) {
			// A server -5 gives the password-format message; every other non-zero code gives
			// -10001.
			if (responseCode == -5) {
				listener.onFailure(-5,
						"Password format is wrong. Please check it again.");
			} else {
				listener.onFailure(-10001, "Reset password failed.");
			}
		} else {
			// saveUserFile receives clientId and phone, and the phone is written as the user name.
			// The phone also becomes both the apn and the account name, and login type 2 marks a
			// phone login.
			UserCache.saveUser(owner.context, user);
			UserCache.saveUserFile(owner.context, user, owner.clientId,
					owner.phone);

			UserCache.setApn(owner.context, owner.phone);
			UserCache.setAccountName(owner.context, owner.phone);
			UserCache.setLoginType(owner.context, 2);
			UserCache.setLoggedIn(owner.context, true);
			listener.onSuccess(0);
		}
	}
	
	

	@Override
	public void onError(HttpError error) {
		// Transport errors report -10003 with the error's message.
		listener.onFailure(-10003,
				error.getLocalizedMessage());
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
