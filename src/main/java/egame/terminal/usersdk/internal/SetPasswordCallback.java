/*
 * Last registration step. When the password request succeeds, it closes the progress dialog and
 * opens the success page with the phone and the password held by VerifyCodeView. On failure it
 * records the code as the result, closes the dialog, shows the password error text and logs.
 */
package egame.terminal.usersdk.internal;

/**
 * 注册密码 setPassWord
 */
class SetPasswordCallback implements RegisterListener {
    /**
     * The view is reached through RegisterCallback.owner, so phone, password and errorText come
     * from the same VerifyCodeView that submitted.
     */
    final RegisterCallback owner;

    SetPasswordCallback(RegisterCallback registerCallback) {
        owner = registerCallback;
    }

    @Override
    public void onSuccess(int code) {
        LoginWindowManager.getInstance().dismissProgressDialog();
        // 注册成功，进入登入界面进行登入
        LoginWindowManager.getInstance().showRegisterSuccessPage(owner.owner.phone, owner.owner.password);
    }

    @Override
    public void onFailure(int code, String msg) {
        LoginWindowManager.setResultCode(code);
        LoginWindowManager.getInstance().dismissProgressDialog();
        LoginWindowManager.getInstance().showText(owner.owner.errorText, VerifyCodeView.activity
                .getResources().getString(ResourceUtil.getStringId(
                        "egame_register_pwd_error", VerifyCodeView.activity)));
        SdkLogger.log("VarifyCodeView", "注册设置密码" + msg);
    }
}
