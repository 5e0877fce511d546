/*
 * Receives the result of the password login request made from LoginView. On success it starts the
 * OAuth login that yields the access token and hands the outcome to PostLoginHandler. On failure
 * it closes the progress dialog, records a result code and shows an error under the form.
 */
package egame.terminal.usersdk.internal;

class LoginListener implements PasswordLoginCallback {
    LoginListener(LoginView owner) {
        this.owner = owner;
    }

    final LoginView owner;

    @Override
    public void onSuccess() {

        SdkLogger
                .debug("LoginView",
                        "步骤4成功，返回本次爱游戏服务器给的访问令牌"
                                + UserCache
                                .getUserFileName(LoginView.currentActivity));
        EventTracker.trackOauthLogin(LoginView.currentActivity);
        SdkLogger
                .debug("LoginView",
                        "步骤4成功，返回本次爱游戏服务器给的访问令牌"
                                + UserCache
                                .getUserFileName(LoginView.currentActivity));

        // This second login stage runs only after the password check succeeds. Its result goes to
        // PostLoginHandler, which holds a reference back to this listener.
        new OAuthClient(LoginView.currentActivity,
                String.valueOf(AppConfig.clientId), AppConfig.appKey,
                "10070101").login(new PostLoginHandler(this));

    }

    @Override
    public void onFailure(AuthException error, int code) {
        LoginWindowManager.getInstance().dismissProgressDialog();
        String errMsg = error.getMessage();
        // The exception message is matched by substring. Text containing "network" maps to -10011,
        // text containing 密码错误 (wrong password) maps to -10012, and anything else keeps the code
        // supplied with the failure. Only the network case shows the network-error string; every
        // other case shows the password-error string.
        if (errMsg.contains("network")) {
            LoginWindowManager.setResultCode(-10011);
            LoginWindowManager.getInstance().showText(owner.errorView,
                    LoginView.currentActivity.getResources().getString(ResourceUtil.getStringId("egame_name_network_error", LoginView.currentActivity)));
        } else {
            if (errMsg.contains("密码错误")) {
                LoginWindowManager.setResultCode(-10012);
            } else {
                LoginWindowManager.setResultCode(code);
            }
            LoginWindowManager.getInstance().showText(owner.errorView,
                    LoginView.currentActivity.getResources().getString(ResourceUtil.getStringId("egame_name_password_error", LoginView.currentActivity)));
        }

    }
}
