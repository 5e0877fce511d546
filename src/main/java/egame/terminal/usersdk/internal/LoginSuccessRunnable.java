/*
 * Runs after a login succeeds: unless LoginWindowManager flags a dialog as showing, it hides all
 * login dialogs and rebuilds the login views for the given account name.
 */
package egame.terminal.usersdk.internal;

import android.app.Activity;

final class LoginSuccessRunnable implements Runnable {
	
	final Activity activity;
	final String accountName;
	
	LoginSuccessRunnable(Activity activity, String accountName) {
		this.activity = activity;
		this.accountName = accountName;
	}
	
	@Override
	public void run() {
		if(!LoginWindowManager.dialogShowing) {
			LoginWindowManager.getInstance().hideAllDialogs(activity);
			LoginWindowManager.getInstance().resetViews(activity, accountName);
		}
	}
}
