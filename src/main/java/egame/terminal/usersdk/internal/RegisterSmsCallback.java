/*
 * Handles the SMS registration result. A success closes the progress dialog, shows a login
 * progress with the cached user name, and starts an OAuth login handled by AuthCallback. A failure
 * records a mapped result code, shows the relogin notice, and rebuilds the phone form two seconds
 * later.
 */
package egame.terminal.usersdk.internal;

import android.os.Handler;

class RegisterSmsCallback implements RegisterListener {
    final RegisterDialog owner;

    RegisterSmsCallback(RegisterDialog registerDialog) {
        this.owner = registerDialog;
    }

    @Override
    public void onSuccess(int i) {
        SdkLogger.info("RegistView", "注册成功，将要自动登录");
        LoginWindowManager.getInstance().dismissProgressDialog();
        LoginWindowManager.getInstance().showProgressDialog(10000, UserCache.readUserName(RegisterDialog.activity), "登录中...");
        new OAuthClient(RegisterDialog.activity, String.valueOf(AppConfig.clientId), AppConfig.appKey, "10070101").login(new AuthCallback(this));
    }

    @Override
    public void onFailure(int i, String str) {
        // Maps registration errors to result codes, e.g. -10004 becomes -10006 while -10005 keeps
        // its value; other codes leave the result code as it was.
        switch (i) {
            case -10005:
                SdkLogger.warn("RegistView", "手机号运营商未知");
                LoginWindowManager.setResultCode(-10005);
                break;
            case -10004:
                LoginWindowManager.setResultCode(-10006);
                break;
            case -10001:
                LoginWindowManager.setResultCode(-10007);
                break;
            case -5:
                LoginWindowManager.setResultCode(-10008);
                break;
        }
        LoginWindowManager.getInstance().showRelogin(true, RegisterDialog.activity.getResources().getString(ResourceUtil.getStringId("egame_upsms_failue", RegisterDialog.activity)));
        new Handler().postDelayed(new RegisterFailureRunnable(this), 2000);
        SdkLogger.error("RegistView", "下行注册" + str);
    }
}
