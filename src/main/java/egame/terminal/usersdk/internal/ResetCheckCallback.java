/*
 * Maps the results of validation-code verification during a password reset to
 * ResetPasswordListener calls.
 */
package egame.terminal.usersdk.internal;

class ResetCheckCallback implements ValidCodeListener {

	final PasswordReset owner;
	private final ResetPasswordListener listener;

	ResetCheckCallback(PasswordReset passwordReset,
			ResetPasswordListener resetPasswordListener) {
		owner = passwordReset;
		listener = resetPasswordListener;
	}

	@Override
	public void onSuccess(int code) {
		listener.onSuccess(0);
	}

	@Override
	public void onFailure(int code) {
		// -100005 becomes -10005; any other failure is reported as -10003.
		if (code == -100005) {
			listener.onFailure(-10005, "VERIFY VALIDATE CODE ERROR.");
		} else {
			listener.onFailure(-10003, "Network error.");
		}
		
	}
}
