package egame.terminal.usersdk.internal;

public interface ActionListener
{
    void onStart();

    void onData(AuthException exception);

    void onMessage(String message);

    void onError(String reason);
}
