/*
 * Handles the server reply of the SDK login flow. It parses the body as JSON, checks the result
 * code and hands the auth code from ext.code to the listener. Transport failures and bad replies
 * both end in listener.onError with a negative code. Each reply calls the listener once.
 */
package egame.terminal.usersdk.internal;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class SdkLoginCallback
  implements ApiCallback<String, JSONObject>
{
  private final OAuthLoginListener listener;
  final OAuthClient owner;
  private final String token;
  
  SdkLoginCallback(OAuthClient owner, OAuthLoginListener listener, String token)
  {
    this.owner = owner;
    this.listener = listener;
    this.token = token;
  }
  
  @Override
  public JSONObject parse(String response)
  {
    return parseJson(response);
  }
  
  public JSONObject parseJson(String response)
  {
    try
    {
      return new JSONObject(response);
    }
    catch (Throwable t)
    {
      // A body that is not valid JSON leaves parse as an unchecked exception rather than a null
      // result.
      throw rethrow(t);
    }
  }
  
  public void handleResponse(JSONObject json)
  {
    // A missing code field reads as 0, so only an explicit nonzero code counts as a failure.
    int code = json.optInt("code", 0);
    String authCode;
    try
    {
      if (code != 0)
      {
        this.listener.onError(code, json.toString());
        return;
      }
      // A missing ext object or ext.code throws JSONException, which is reported as -10015.
      authCode = json.getJSONObject("ext").getString("code");
    }
    catch (JSONException e)
    {
      this.listener.onError(-10015, e.getLocalizedMessage());
      return;
    }
    if (TextUtils.isEmpty(authCode))
    {
      this.listener.onError(-10015, "No auth code.");
      return;
    }
    // Account info is requested with the same token, but onSuccess is called at once without
    // waiting for that request.
    new AccountRequester(this.owner.context, this.token).request(new AccountInfoCallback(this));
    this.listener.onSuccess(authCode);
  }
  
  @Override
  public void onError(HttpError error)
  {
    // Error type 2 is reported as -10001; every other type is reported as -10003.
    if (error.getErrorType() == 2)
    {
      this.listener.onError(-10001, error.getLocalizedMessage());
      return;
    }
    this.listener.onError(-10003, error.getLocalizedMessage());
  }
  
  @Override
  public void handle(JSONObject result)
  {
    handleResponse(result);
  }
  
  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T)thrown;
  }
}
