/*
 * Callback contract reporting an operation's start, progress messages, failure and string
 * response.
 */
package egame.terminal.usersdk.internal;

public interface ActionListener
{
    void onStart();

    void onFailure(AuthException exception);

    void onMessage(String message);

    void onSuccess(String response);
}
