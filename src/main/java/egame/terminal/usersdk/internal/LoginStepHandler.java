package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.os.Handler;

final class LoginStepHandler implements RequestCallback {
    final String account;
    final boolean rememberPassword;

    LoginStepHandler(String account, boolean rememberPassword) {
        this.account = account;
        this.rememberPassword = rememberPassword;
    }

    @Override
    public void onFailed(int actionResult, String message) {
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
        AvatarStore.closeDialogs(LoginView.currentActivity);
        AvatarStore.setCallBackListener((Activity) LoginView.currentActivity,
                null);
    }

    @Override
    public void onSuccess(String token) {
        SdkLogger.debug(
                "USERSDK",
                "步骤4成功，返回本次爱游戏服务器给的访问令牌"
                        + UserCache.getUserFileName(LoginView.currentActivity));
        if (LoginWindowManager.loginAborted) {
            LoginWindowManager.loginAborted = false;
            return;
        }
        EventTracker.trackSsoLogin(LoginView.currentActivity);
        EventTracker.trackSsoFrom(LoginView.currentActivity, account, rememberPassword);

        new Handler().postDelayed(new DelayedLoginTask(this, token), 2000L);
    }
}
