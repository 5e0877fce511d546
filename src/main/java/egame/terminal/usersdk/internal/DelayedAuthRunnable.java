/*
 * Completes a successful auto-login after its two-second delay. If an account change is pending,
 * it clears that flag and stops; otherwise it hides all dialogs and passes the login result to
 * SdkPrefs.onLoginSuccess.
 */
package egame.terminal.usersdk.internal;

class DelayedAuthRunnable implements Runnable {
    final AuthCallback owner;
    final String message;

    DelayedAuthRunnable(AuthCallback authCallback, String str) {
        this.owner = authCallback;
        this.message = str;
    }

    @Override
    public void run() {
        if (LoginWindowManager.changingAccount) {
            LoginWindowManager.changingAccount = false;
            return;
        }
        LoginWindowManager.getInstance().hideAllDialogs(RegisterDialog.activity);
        SdkPrefs.onLoginSuccess(RegisterDialog.activity, this.message);
    }
}
