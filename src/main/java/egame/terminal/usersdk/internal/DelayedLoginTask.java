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
        if (LoginWindowManager.loginAborted) {
            LoginWindowManager.loginAborted = false;
            return;
        }
        AvatarStore.closeDialogs(LoginView.currentActivity);
        LoginWindowManager.dialogShowing = true;

        AvatarStore.deliverToken(LoginView.currentActivity,
                token);
    }
}
