/*
 * Callback contract through which password reset steps report success, or a failure code with a
 * reason.
 */
package egame.terminal.usersdk.internal;

public interface ResetPasswordListener {

	public void onSuccess(int code);
	
	public void onFailure(int code, String reason);
}
