/*
 * Maps the results of sending a validation code during a password reset to ResetPasswordListener
 * calls.
 */
package egame.terminal.usersdk.internal;

class ValidateCodeCallback implements ValidCodeListener {

	final PasswordReset owner;
	private ResetPasswordListener listener;

	public ValidateCodeCallback(PasswordReset passwordReset,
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
		// -5 keeps its code, -100004 (phone not registered) becomes -10004, and anything else
		// becomes -10003.
		if (code == -5) {
			listener.onFailure(-5, "The phone is null or empty.");
		} else if (code == -100004) {
			listener.onFailure(-10004, "The phone is not register.");
		} else {
			listener.onFailure(-10003, "GetValidateCodeWithPhoneCheck Error.");
		}
	}
}
