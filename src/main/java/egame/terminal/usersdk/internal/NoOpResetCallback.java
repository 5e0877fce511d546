/*
 * Reset listener that ignores both outcomes. ResetPasswordView passes it for the resend request,
 * so a resend result never changes the screen.
 */
package egame.terminal.usersdk.internal;

class NoOpResetCallback implements ResetPasswordListener {
    final ResetPasswordView owner;

    NoOpResetCallback(ResetPasswordView owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int code) {
        //doNothing
    }

    @Override
    public void onFailure(int code, String erroMsg) {
        // doNothing
    }
}
