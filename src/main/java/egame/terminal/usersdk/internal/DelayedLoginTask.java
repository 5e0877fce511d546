/*
 * Runs the delayed last step of an automatic login. Unless an account change began meanwhile, it
 * closes all login dialogs and reports the token through SdkPrefs.onLoginSuccess.
 */
package egame.terminal.usersdk.internal;

class DelayedLoginTask implements Runnable {
    final LoginStepHandler parent;
    final String token;

    DelayedLoginTask(LoginStepHandler parent, String token) {
        this.parent = parent;
        this.token = token;
    }

    @Override
    public void run() {
        // The flag is checked again here because a switch may start during the 2 s delay after the
        // token arrived, and the flag is consumed on the way out.
        if (LoginWindowManager.changingAccount) {
            LoginWindowManager.changingAccount = false;
            return;
        }
        LoginWindowManager.getInstance().hideAllDialogs(LoginView.currentActivity);

        SdkPrefs.onLoginSuccess(LoginView.currentActivity,
                token);
    }
}
