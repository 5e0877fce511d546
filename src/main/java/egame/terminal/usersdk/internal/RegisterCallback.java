/*
 * Handles the result of the registration code check. On success it chains the password request
 * with a SetPasswordCallback, sending the password the view stored at submit time. On failure it
 * closes the progress dialog and logs.
 */
package egame.terminal.usersdk.internal;

/**
 * 注册：校验验证码可用
 * 注册：校验验证码不可用
 */
class RegisterCallback implements RegisterListener {
    final VerifyCodeView owner;

    RegisterCallback(VerifyCodeView owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int code) {
        // 注册：设置密码
        owner.registerRequest.setPasswordAndRegister(owner.password,
                new SetPasswordCallback(this));
    }

    @Override
    public void onFailure(int code, String msg) {
        LoginWindowManager.getInstance().dismissProgressDialog();
        // Only code -10007 shows the verification error text; any other failure just closes the
        // dialog and logs, leaving the form as it was.
        if (-10007 == code) {
            // 校验出错
            LoginWindowManager.getInstance().showText(owner.errorText, VerifyCodeView.activity
                    .getResources().getString(ResourceUtil.getStringId(
                            "egame_register_valide_error", VerifyCodeView.activity)));
        }
        SdkLogger.log("VarifyCodeView", "注册验证验证码" + msg);
    }
}
