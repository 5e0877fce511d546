/*
 * Drives the reset screen's resend button during the countdown that resendCode starts. Each tick
 * shows the remaining count and keeps the button disabled; the finish restores the label and
 * enables the button again.
 */
package egame.terminal.usersdk.internal;

class ResendCountdownListener implements CountdownListener {

    final ResetPasswordView owner;

    ResendCountdownListener(ResetPasswordView owner) {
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
