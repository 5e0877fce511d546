/*
 * Handles the OAuth result of the automatic account login started by LoginView.startAccountLogin.
 * Failures are translated into the SDK's result codes and, unless an account change is under way,
 * reopen the account dialog. Success records tracking events and schedules DelayedLoginTask two
 * seconds later, which finishes the login with the token. Both paths consume
 * LoginWindowManager.changingAccount when it is set.
 */
package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.os.Handler;

final class LoginStepHandler implements OAuthLoginListener {
    final String account;
    /**
     * Carries the first-login flag read in startAccountLogin, which is passed on to the tracking
     * event on success.
     */
    final boolean rememberPassword;

    LoginStepHandler(String account, boolean rememberPassword) {
        this.account = account;
        this.rememberPassword = rememberPassword;
    }

    @Override
    public void onError(int actionResult, String message) {
        // For example, -10012 clears the cached user file and becomes -10001, -10001 becomes
        // -10003, and unlisted codes pass through unchanged. The code is stored even when the
        // account-change branch returns below.
        switch (actionResult) {
            case -10003:
                LoginWindowManager.setResultCode(-10003);
                break;
            case -10012:
                UserCache.clearUserFile(LoginView.currentActivity);
                LoginWindowManager.setResultCode(-10001);
                break;
            case -10013:
                LoginWindowManager.setResultCode(-10002);
                break;
            case -10001:
                LoginWindowManager.setResultCode(-10003);
                break;
            case -10014:
                LoginWindowManager.setResultCode(-10004);
                break;
            default:
                LoginWindowManager.setResultCode(actionResult);
        }
        //切换账号已打开登录框，这次自动登录的失败不再处理
        if (LoginWindowManager.changingAccount) {
            LoginWindowManager.changingAccount = false;
            return;
        }
        LoginWindowManager.getInstance().hideAllDialogs(LoginView.currentActivity);
        SdkPrefs.dismissLogin((Activity) LoginView.currentActivity,
                null);
        //自动登录失败后打开登录框
        LoginWindowManager.getInstance().showAccountDialog(LoginView.currentActivity);
    }

    @Override
    public void onSuccess(String token) {
        SdkLogger.debug(
                "USERSDK",
                "步骤4成功，返回本次爱游戏服务器给的访问令牌"
                        + UserCache.getUserFileName(LoginView.currentActivity));
        if (LoginWindowManager.changingAccount) {
            LoginWindowManager.changingAccount = false;
            return;
        }
        EventTracker.trackSsoLogin(LoginView.currentActivity);
        EventTracker.trackSsoFrom(LoginView.currentActivity, account, rememberPassword);

        // new Handler() binds to the calling thread's Looper, so this callback must arrive on a
        // thread that has one.
        new Handler().postDelayed(new DelayedLoginTask(this, token), 2000L);
    }
}
