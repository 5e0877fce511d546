package egame.terminal.usersdk.internal;

import android.text.TextUtils;

/**
 * APIs to deal valid codes
 */
public class ValidCodeApi {
	private static String codeUrl = null;
	private static String verifyUrl = null;
	private static String accountUrl = null;

	private static String getCodeUrl() {
		// A non-empty override replaces the host-derived URL.
		if (!TextUtils.isEmpty(codeUrl)) {
			return codeUrl;
		}
		// Ends with "?" so callers can append query parameters directly.
		return ApiHost.getBaseUrl() + "/api/v1/user/valid/get_code.json?";
	}

	private static String getVerifyUrl() {
		if (!TextUtils.isEmpty(verifyUrl)) {
			return verifyUrl;
		}
		return ApiHost.getBaseUrl() + "/api/v1/user/valid/verify_code.json?";
	}

	private static String getAccountUrl() {
		if (!TextUtils.isEmpty(accountUrl)) {
			return accountUrl;
		}
		return ApiHost.getBaseUrl() + "/api/v1/user/check_account.json?";
	}

	/**
	 * First check account, if return ok then generate the valid code to the
	 * phone number
	 */
	public static void checkAndSendCode(String clientId, String phone,
			int requestType, ValidCodeListener listener) {
		// An empty phone fails with -5 without any network request.
		if (TextUtils.isEmpty(phone)) {
			listener.onFailure(-5);
			return;
		}

		// Verifies that the account exists or is absent, as the request type requires, before a
		// code is sent.
		ValidCodeListener callback = new AccountCheckCallback(requestType,
				clientId, phone, listener);

		checkAccount(clientId, phone, callback);
	}

	/**
	 * Check if account exist or not
	 */
	public static void checkAccount(String clientId, String phone,
			ValidCodeListener listener) {
		// Parameters are concatenated without URL encoding.
		HttpRequester.get(
				getAccountUrl() + "client_id=" + clientId + "&user_account="
						+ phone, new AccountExistCallback(listener));
	}

	/**
	 * Send valid code to the phone number
	 */
	public static void sendCode(String clientId, String phone,
			int requestType, ValidCodeListener listener) {
		HttpRequester.get(getCodeUrl() + "client_id=" + clientId + "&phone="
				+ phone + "&type=" + requestType, new CodeSendCallback(listener));
	}

	/**
	 * Verify the valid code given by the user
	 */
	public static void verifyCode(String clientId, String phone,
			int requestType, String code, ValidCodeListener listener) {
		// An empty code fails with -5 without any request.
		if (TextUtils.isEmpty(code)) {
			listener.onFailure(-5);
			return;
		}
		HttpRequester.get(getVerifyUrl() + "client_id=" + clientId
				+ "&check_code=" + code + "&phone=" + phone + "&type="
				+ requestType, new MainFlagCallback(listener));
	}
}
