/*
 * Finishes the code request started by PhoneCheckCallback, closing the progress dialog first in
 * either outcome. Success releases the find-password view and opens the reset page with the same
 * phone number. Failure shows the not-registered message, records the code and logs the server
 * message.
 */
package egame.terminal.usersdk.internal;

class VerifyCodeCallback implements ResetPasswordListener {
  final PhoneCheckCallback owner;

  VerifyCodeCallback(PhoneCheckCallback phoneCheckCallback) {
    owner = phoneCheckCallback;
  }

  @Override
  public void onSuccess(int code) {
    LoginWindowManager.getInstance().dismissProgressDialog();
    this.owner.owner.releaseResources();
    LoginWindowManager.getInstance().showResetPasswordPage(owner.phone);
  }

  @Override
  public void onFailure(int errorCode, String message) {
    LoginWindowManager.getInstance().dismissProgressDialog();
    LoginWindowManager.getInstance().showText(this.owner.owner.errorText, FindPasswordView.activity.getResources().getString(ResourceUtil.getStringId("egame_phone_no_register", FindPasswordView.activity)));
    LoginWindowManager.setResultCode(errorCode);
    SdkLogger.log("FindPasswordView", "重置密码获取验证码" + message);
  }
}
