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
        if (LoginWindowManager.loginAborted) {
            LoginWindowManager.getInstance();
            LoginWindowManager.loginAborted = false;
            return;
        }
        AvatarStore.closeDialogs(LoginView.currentActivity);

        AvatarStore.deliverToken(LoginView.currentActivity,
                token);
    }
}
