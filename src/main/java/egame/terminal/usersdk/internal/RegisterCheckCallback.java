/*
 * Translates ValidCodeApi's results for sending a validation code into RegisterListener calls for
 * RegisterClient.
 */
package egame.terminal.usersdk.internal;

class RegisterCheckCallback implements ValidCodeListener
{

    final RegisterClient owner;

    private RegisterListener listener;

    public RegisterCheckCallback(RegisterClient registerClient, RegisterListener registerListener)
    {
        owner = registerClient;
        listener = registerListener;
    }

    @Override
    public void onSuccess(int code)
    {
        listener.onSuccess(0);
    }

    @Override
    public void onFailure(int code)
    {
        // Server codes map to SDK codes: -5 stays -5, -100003 becomes -10006, -100002 becomes
        // -10003, and any other code is passed on unchanged.
        if (code == -5)
        {
            listener.onFailure(-5, "The phone's format is wrong.");
        }
        else if (code == -100003)
        {
            listener.onFailure(-10006, "The phone is exists.");
        }
        else if (code == -100002)
        {
            listener.onFailure(-10003, "Network Error.");
        }
        else
        {
            listener.onFailure(code, "Sth Others Error.");
        }
    }
}
