/*
 * Continues after single sign-on by starting the account login for the returned account; errors
 * are ignored.
 */
package egame.terminal.usersdk.internal;

final class TokenCallback implements SsoCallback {

    TokenCallback() {
    }

    @Override
    public void onSuccess(TokenInfo tokenInfo, String account) {
        LoginView.startAccountLogin(account);
    }

    @Override
    public void onError(String errStr) {
    }
}
