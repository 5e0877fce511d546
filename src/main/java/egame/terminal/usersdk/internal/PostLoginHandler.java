/*
 * Handles the OAuth step that follows a successful password login. On error it closes all dialogs,
 * including the progress dialog, reopens the account dialog and maps the code. On success, unless
 * an account change is under way, it records a sign-on event and schedules PostLoginTask two
 * seconds later to finish with the token.
 */
package egame.terminal.usersdk.internal;

import android.os.Handler;

class PostLoginHandler implements OAuthLoginListener {
    PostLoginHandler(LoginListener owner) {
        this.owner = owner;
    }

    final LoginListener owner;

    @Override
    public void onError(int code, String message) {
        LoginWindowManager.getInstance().hideAllDialogs(
                LoginView.currentActivity);
        LoginWindowManager.getInstance().dismissProgressDialog();
        LoginWindowManager.getInstance().showAccountDialog(
                LoginView.currentActivity);
        // The codes set here differ from LoginStepHandler's only for -10003, which becomes -10000
        // here, and -10012 does not clear the user file. For example, -10013 becomes -10002, and
        // unlisted codes pass through.
        switch (code) {
            case -10003:
                LoginWindowManager.setResultCode(-10000);
                break;
            case -10012:
                LoginWindowManager.setResultCode(-10001);
                break;
            case -10013:
                LoginWindowManager.setResultCode(-10002);
                break;
            case -10014:
                LoginWindowManager.setResultCode(-10004);
                break;
            case -10001:
                LoginWindowManager.setResultCode(-10003);
                break;
            default:
                LoginWindowManager.setResultCode(code);
        }
        SdkLogger.debug("LoginView", "登录" + message);
    }

    @Override
    public void onSuccess(String token) {

        LoginWindowManager.getInstance();
        // When the flag is set it is consumed and nothing is scheduled, so PostLoginTask sees it
        // set only if a switch started during the delay.
        if (LoginWindowManager.changingAccount) {
            LoginWindowManager.getInstance();
            LoginWindowManager.changingAccount = false;
            return;
        }
        EventTracker.trackSsoLogin(LoginView.currentActivity);
        new Handler().postDelayed(new PostLoginTask(this, token), 2000L);
    }
}
