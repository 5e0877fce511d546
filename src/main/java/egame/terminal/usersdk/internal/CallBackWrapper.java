/*
 * Adapts the internal OAuth login callback to the public CallBackListener: success results are
 * forwarded unchanged, and on error only the numeric code is passed on while the message is
 * dropped.
 */
package egame.terminal.usersdk.internal;

import egame.terminal.usersdk.CallBackListener;

final class CallBackWrapper implements OAuthLoginListener {
    final CallBackListener listener;

    CallBackWrapper(CallBackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int actionResult, String message) {
        listener.onFailed(actionResult);
    }

    @Override
    public void onSuccess(String result) {
        listener.onSuccess(result);
    }
}
