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
     * Never assigned, so the request goes out as a plain GET.
     */
    public String postBody = null;

    RegisterParams()
    {
    }
}
