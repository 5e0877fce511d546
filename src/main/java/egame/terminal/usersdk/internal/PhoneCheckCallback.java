/*
 * Carries the typed phone number from FindPasswordView into the code request. A valid number
 * creates the PasswordReset request on the view and asks for a code, handing this object to
 * VerifyCodeCallback. A failure closes the progress dialog, shows a message in errorText for two
 * known codes and stores the code as the result.
 */
package egame.terminal.usersdk.internal;

class PhoneCheckCallback implements PhoneValidListener {
  final FindPasswordView owner;
  final String phone;

  PhoneCheckCallback(FindPasswordView findPasswordView, String phoneNumber) {
    owner = findPasswordView;
    phone = phoneNumber;
  }

  @Override
  public void onValid() {
    owner.request = new PasswordReset(FindPasswordView.activity, String.valueOf(AppConfig.clientId), phone, 103);
    owner.request.requestValidateCode(new VerifyCodeCallback(this));
  }

  @Override
  public void onError(int errorCode) {
    LoginWindowManager.getInstance().dismissProgressDialog();
    // Codes other than these two show no message but are still recorded below.
    switch (errorCode) {
    case -10013:
      LoginWindowManager.getInstance().showText(owner.errorText, FindPasswordView.activity.getResources().getString(ResourceUtil.getStringId("egame_phone_not_incorrect", FindPasswordView.activity)));
      break;
    case -10011:
      LoginWindowManager.getInstance().showText(owner.errorText, FindPasswordView.activity.getResources().getString(ResourceUtil.getStringId("egame_name_network_error", FindPasswordView.activity)));
      break;
    default:
      break;
    }
    LoginWindowManager.setResultCode(errorCode);
  }
}
