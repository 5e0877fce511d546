/*
 * Receives a gift claim's outcome: the parsed ActivationInfo on success, or an error code on
 * failure.
 */
package egame.terminal.usersdk.internal;

public interface GiftResultListener {

    void onSuccess(ActivationInfo result);

    void onFailure(int errorCode);
}
