/*
 * Handles the result of the automatic login that follows a successful SMS registration. An error
 * records a mapped result code, shows the relogin notice and returns to the register form two
 * seconds later. A success records a tracking event and finishes the login two seconds later,
 * unless an account change is pending.
 */
package egame.terminal.usersdk.internal;

import android.os.Handler;

class AuthCallback implements OAuthLoginListener {
    final RegisterSmsCallback owner;

    AuthCallback(RegisterSmsCallback registerSmsCallback) {
        this.owner = registerSmsCallback;
    }

    @Override
    public void onError(int i, String str) {
        LoginWindowManager.getInstance().dismissProgressDialog();
        // Remaps the login error into a register result code, e.g. -10014 becomes -10004; a code
        // not listed leaves the result code as it was.
        switch (i) {
            case -10014:
                LoginWindowManager.setResultCode(-10004);
                break;
            case -10013:
                LoginWindowManager.setResultCode(-10002);
                break;
            case -10012:
                LoginWindowManager.setResultCode(-10001);
                break;
            case -10003:
                LoginWindowManager.setResultCode(-10000);
                break;
            case -10001:
                LoginWindowManager.setResultCode(-10003);
                break;
        }
        SdkLogger.error("RegistView", "授权" + str);
        LoginWindowManager.getInstance().showRelogin(true, RegisterDialog.activity.getResources().getString(ResourceUtil.getStringId("egame_upsms_failue", RegisterDialog.activity)));
        new Handler().postDelayed(new AuthFailureRunnable(this), 2000);
    }

    @Override
    public void onSuccess(String str) {
        if (LoginWindowManager.changingAccount) {
            LoginWindowManager.changingAccount = false;
            return;
        }
        EventTracker.trackSsoLogin(RegisterDialog.activity);
        new Handler().postDelayed(new DelayedAuthRunnable(this, str), 2000);
    }
}
