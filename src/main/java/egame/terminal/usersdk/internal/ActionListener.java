package egame.terminal.usersdk.internal;

public interface ActionListener
{
    void onStart();

    void onData(ActionResponse actionResponse);

    void onMessage(String message);

    void onError(String reason);
}
