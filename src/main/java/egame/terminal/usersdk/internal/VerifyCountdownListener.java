/*
 * Drives the registration screen's resend button during each countdown that startCountdown begins.
 * Ticks show the count and disable the button; the finish restores the label and enables it.
 */
package egame.terminal.usersdk.internal;

class VerifyCountdownListener implements CountdownListener {

    final VerifyCodeView owner;

    VerifyCountdownListener(VerifyCodeView owner) {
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
