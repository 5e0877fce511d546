/*
 * Register listener that ignores both outcomes. VerifyCodeView passes it for the resend request,
 * so a resend result never changes the screen.
 */
package egame.terminal.usersdk.internal;

class NoOpRegisterCallback implements RegisterListener {
    final VerifyCodeView owner;

    NoOpRegisterCallback(VerifyCodeView owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int code) {
        // doNothing
    }

    @Override
    public void onFailure(int code, String erroMsg) {
        // doNothing
    }
}
