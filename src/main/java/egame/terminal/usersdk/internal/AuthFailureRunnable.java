/*
 * Runs two seconds after a failed auto-login, closing the progress dialog and rebuilding the
 * register form.
 */
package egame.terminal.usersdk.internal;

class AuthFailureRunnable implements Runnable {
    final AuthCallback owner;

    AuthFailureRunnable(AuthCallback authCallback) {
        this.owner = authCallback;
    }

    @Override
    public void run() {
        LoginWindowManager.getInstance().dismissProgressDialog();
        this.owner.owner.owner.initViews();
    }
}
