/*
 * Finishes a password login after the two-second delay. If an account change began during the
 * wait, it clears the flag and stops; otherwise it closes all login dialogs and passes the token
 * to SdkPrefs.onLoginSuccess.
 */
package egame.terminal.usersdk.internal;

class PostLoginTask implements Runnable {
    final PostLoginHandler parent;
    final String token;

    PostLoginTask(PostLoginHandler parent, String token) {
        this.parent = parent;
        this.token = token;
    }

    @Override
    public void run() {

        LoginWindowManager.getInstance();
        if (LoginWindowManager.changingAccount) {
            LoginWindowManager.getInstance();
            LoginWindowManager.changingAccount = false;
            return;
        }
        LoginWindowManager.getInstance().hideAllDialogs(LoginView.currentActivity);

        SdkPrefs.onLoginSuccess(LoginView.currentActivity,
                token);
    }
}
