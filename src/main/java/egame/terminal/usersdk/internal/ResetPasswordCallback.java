/*
 * Handles the second reset step. On success it closes the progress dialog and logs straight in
 * with the view's phone and the new password. On failure it logs, closes the dialog and shows the
 * password error text.
 */
package egame.terminal.usersdk.internal;

import android.view.View;

/**
 * 重置密码：提交新密码的回调
 */  
class ResetPasswordCallback implements ResetPasswordListener {
    final ResetPasswordView owner;
    /**
     * Kept from the submit call, so the automatic login after success uses exactly the password
     * that was sent, not whatever the field holds later.
     */
    final String newPassword;

    ResetPasswordCallback(ResetPasswordView resetPasswordView, String newPassword) {
        owner = resetPasswordView;
        this.newPassword = newPassword;
    }

    /**
     * 重置密码成功
     */
    @Override
    public void onSuccess(int code) {
        // Closes the dialog opened on the reset click before handing the phone and the kept
        // password to LoginView.doLogin.
        LoginWindowManager.getInstance().dismissProgressDialog();
        // 登入：重置密码成功后的，登入
        LoginView.getInstance(ResetPasswordView.activity).doLogin(true, owner.phone,
                newPassword);
    }

    /**
     * 重置密码失败
     */
    @Override
    public void onFailure(int code, String erroMsg) {
        SdkLogger.log("ResertPasswordView", "重置密码" + erroMsg);
        LoginWindowManager.getInstance().dismissProgressDialog();

        owner.errorText.setVisibility(View.VISIBLE);

        owner.errorText.setText(ResetPasswordView.activity.getResources().getString(ResourceUtil
                .getStringId("egame_register_pwd_error", ResetPasswordView.activity)));

    }
}
