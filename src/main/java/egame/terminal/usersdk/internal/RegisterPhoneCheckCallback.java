/*
 * Handles the result of validating the phone number locally. A valid number starts the register
 * check through RegisterClient, with PhoneCheckResultCallback as the listener. An invalid one
 * closes the progress dialog and records the error code.
 */
package egame.terminal.usersdk.internal;

class RegisterPhoneCheckCallback implements PhoneValidListener {
    final RegisterDialog owner;

    RegisterPhoneCheckCallback(RegisterDialog registerDialog) {
        this.owner = registerDialog;
    }

    @Override
    public void onValid() {
        this.owner.registerClient = new RegisterClient(RegisterDialog.activity, String.valueOf(AppConfig.clientId), this.owner.phoneNumber, null, 102, "10070101");
        this.owner.registerClient.submitRegister(new PhoneCheckResultCallback(this));
    }

    @Override
    public void onError(int i) {
        LoginWindowManager.getInstance().dismissProgressDialog();
        // Only -10013 and -10011 show inline text under the phone field; every code, shown or not,
        // is stored unchanged as the result code.
        switch (i) {
            case -10013:
                LoginWindowManager.getInstance().showText(this.owner.errorText, RegisterDialog.activity.getResources().getString(ResourceUtil.getStringId("egame_phone_not_incorrect", RegisterDialog.activity)));
                break;
            case -10011:
                LoginWindowManager.getInstance().showText(this.owner.errorText, RegisterDialog.activity.getResources().getString(ResourceUtil.getStringId("egame_name_network_error", RegisterDialog.activity)));
                break;
        }
        LoginWindowManager.setResultCode(i);
    }
}
