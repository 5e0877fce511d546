/*
 * Joins the two reset steps. When the code check succeeds, it asks the owning view to submit the
 * new password it holds. When the check fails, it closes the progress dialog, logs the message and
 * shows the verification-error text on the reset view.
 */
package egame.terminal.usersdk.internal;

import android.view.View;

/**
 * 重置密码：校验验证码的回调
 */  
class CheckCodeCallback implements ResetPasswordListener {

    final ResetPasswordView owner;
    final String password;

    CheckCodeCallback(ResetPasswordView resetPasswordView, String newPassword) {
        owner = resetPasswordView;
        password = newPassword;
    }

    /**
     * 验证码验证成功
     */
    @Override
    public void onSuccess(int code) {
        // 调用重置密码的session 重置密码
        owner.resetPassword(password);
    }

    /**
     * 验证码验证失败
     */
    @Override
    public void onFailure(int code, String msg) {
        // The progress dialog opened on the reset click is closed here, because no second request
        // follows on this path.
        LoginWindowManager.getInstance().dismissProgressDialog();
		SdkLogger.log("ResertPasswordView", "重置密码检查验证码" + msg);
		owner.errorText.setVisibility(View.VISIBLE);

		owner.errorText.setText(ResetPasswordView.activity.getResources().getString(ResourceUtil
                .getStringId("egame_register_valide_error", ResetPasswordView.activity)));

    }
}
