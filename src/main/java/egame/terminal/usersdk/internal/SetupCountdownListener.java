/*
 * Drives the resend button during the countdown that setupViews starts when the reset screen
 * opens. Ticks show the count and disable the button; the finish restores the label and enables
 * the button.
 */
package egame.terminal.usersdk.internal;

class SetupCountdownListener implements CountdownListener {

    final ResetPasswordView owner;

    SetupCountdownListener(ResetPasswordView owner) {
        this.owner = owner;
    }

    @Override
    public void onTick(int seconds) {
        owner.resendButton.setText(seconds + "s后重新发送");
        owner.resendButton.setEnabled(false);
    }

    @Override
    public void onFinish() {
        owner.resendButton.setText("重新发送");
        owner.resendButton.setEnabled(true);
    }
}
