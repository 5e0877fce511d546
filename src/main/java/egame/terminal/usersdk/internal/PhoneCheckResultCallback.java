/*
 * Receives the register-check result for the typed phone number. A success closes the progress
 * dialog and opens the verify-code page for the number saved on the dialog. A failure records a
 * mapped result code and closes the progress dialog.
 */
package egame.terminal.usersdk.internal;

class PhoneCheckResultCallback implements RegisterListener {
    final RegisterPhoneCheckCallback owner;

    PhoneCheckResultCallback(RegisterPhoneCheckCallback phoneCheckCallback) {
        this.owner = phoneCheckCallback;
    }

    @Override
    public void onSuccess(int i) {
        LoginWindowManager.getInstance().dismissProgressDialog();
        LoginWindowManager.getInstance().showVerifyCodePage(this.owner.owner.phoneNumber);
    }

    @Override
    public void onFailure(int i, String str) {
        // Maps check errors to register result codes, e.g. -5 becomes -10008; an unlisted code
        // keeps the previous result code.
        switch (i) {
            case -10006:
                LoginWindowManager.setResultCode(-10009);
                break;
            case -10003:
                LoginWindowManager.setResultCode(-10010);
                break;
            case -10001:
                LoginWindowManager.setResultCode(-10007);
                break;
            case -5:
                LoginWindowManager.setResultCode(-10008);
                break;
        }
        SdkLogger.error("RegistView", "下行注册检查手机号" + str);
        LoginWindowManager.getInstance().dismissProgressDialog();
        // Only -10006 shows an inline message under the phone field; other failures show nothing
        // there.
        if (i == -10006) {
            LoginWindowManager.getInstance().showText(this.owner.owner.errorText, RegisterDialog.activity.getResources().getString(ResourceUtil.getStringId("egame_phone_exist", RegisterDialog.activity)));
        }
    }
}
