package egame.terminal.usersdk.internal;

/**
 * Container for the values of a phone registration
 */
class RegisterParams
{

    public String clientId = null;

    public String phone = null;

    public String password = null;

    public String from = null;

    public String imsi = null;

    public String checkCode = null;

    /**
     * The form of the registration, sent as the POST body.
     */
    public String postBody = null;

    RegisterParams()
    {
    }
}
