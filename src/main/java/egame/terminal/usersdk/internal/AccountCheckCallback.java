/*
 * Gates sending a validation code on whether the account exists. The account-check result arrives
 * in onSuccess, and the low two digits of accountType decide which result allows
 * ValidCodeApi.sendCode; every other outcome goes to the wrapped listener as a failure code.
 */
package egame.terminal.usersdk.internal;

/**
 * A callback implementation to handle the response of the request for checking
 * account
 */
class AccountCheckCallback implements ValidCodeListener {
	private final ValidCodeListener listener;
	private final String clientId;
	private final String phone;
	private final int accountType;

	AccountCheckCallback(int accountType, String clientId, String phone,
			ValidCodeListener listener) {
		this.accountType = accountType;
		this.clientId = clientId;
		this.phone = phone;
		this.listener = listener;
	}

	@Override
	public void onSuccess(int result) {
		// Only the remainder by 100 matters, so an accountType of 102 takes case 2 just as 2 does.
		switch (accountType % 100) {
		case 2:
			if (result == 2) {
				ValidCodeApi.sendCode(clientId, phone, accountType, listener);
			} else {
				listener.onFailure(-100003);
			}
			return;
		case 3:
			if (result == 1) {
				ValidCodeApi.sendCode(clientId, phone, accountType, listener);
			} else {
				listener.onFailure(-100004);
			}
			return;
		}
		onFailure(-100001);
	}

	@Override
	public void onFailure(int code) {
		listener.onFailure(code);
	}

}
