/*
 * Handles the register endpoint's reply. parse turns the body string into a JSONObject, and handle
 * chooses the listener call from its code field.
 */
package egame.terminal.usersdk.internal;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterResponseHandler implements ApiCallback
{
    final RegisterClient owner;

    private final RegisterListener listener;

    RegisterResponseHandler(RegisterClient registerClient, RegisterListener registerListener)
    {
        owner = registerClient;
        listener = registerListener;
    }

    @Override
    public Object parse(Object response)
    {
        // The raw response is cast to String; a malformed body is rethrown unchecked out of parse.
        return parseResponse((String) response);
    }

    @Override
    public void handle(Object result)
    {
        handleResponse((JSONObject) result);
    }

    public JSONObject parseResponse(String response){
        try
        {
            return new JSONObject(response);
        }
        catch (JSONException e)
        {
            // JSONException is a checked exception, so it leaves through sneakyThrow to whatever
            // invoked parse.
            throw sneakyThrow(e);
        }
    }

    public void handleResponse(JSONObject response)
    {
        // A reply with no code field counts as 0, which means success.
        int responseCode = response.optInt("code", 0);
        if (responseCode == 0)
        {
            listener.onSuccess(0);
        }
        else if (responseCode == -5)
        {
            listener.onFailure(-5, "The password's format is wrong.");
        }
        else
        {
            // Codes other than 0 and -5 go to onError with the whole JSON text, so the listener
            // gets -10001 with that text as the reason.
            onError(new HttpError(response.toString()));
        }
    }

    @Override
    public void onError(HttpError error)
    {
        listener.onFailure(-10001, error.getLocalizedMessage());
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
