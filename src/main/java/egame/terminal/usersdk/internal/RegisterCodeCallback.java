/*
 * Maps the results of validation-code verification to RegisterListener calls.
 */
package egame.terminal.usersdk.internal;

class RegisterCodeCallback implements ValidCodeListener
{

    final RegisterClient owner;

    private final RegisterListener listener;

    RegisterCodeCallback(RegisterClient registerClient, RegisterListener registerListener)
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
        // -100005 means the code was rejected and becomes -10007; every other failure is reported
        // as a network error, -10003.
        if (code == -100005)
        {
            listener.onFailure(-10007, "VERIFY VALIDATE CODE ERROR.");
        }
        else
        {
            listener.onFailure(-10003, "Network error.");
        }
    }
}
