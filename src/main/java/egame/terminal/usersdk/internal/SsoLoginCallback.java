/*
 * Handles the server reply of the SSO login flow. It turns a token JSON into a cached user and
 * reports the token to the listener. The reply is checked in order: a code key gives -10012, an
 * error key gives -10013 and a failed TokenInfo parse gives -10014.
 */
package egame.terminal.usersdk.internal;

import org.json.JSONObject;

class SsoLoginCallback
  implements ApiCallback<String, JSONObject>
{
  private final OAuthLoginListener listener;
  final OAuthClient owner;
  
  SsoLoginCallback(OAuthClient owner, OAuthLoginListener listener)
  {
    this.owner = owner;
    this.listener = listener;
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
      throw rethrow(t);
    }
  }
  
  public void handleResponse(JSONObject json)
  {
    // Any code key fails here, even code 0, unlike the SDK flow, which accepts 0.
    if (json.has("code"))
    {
      this.listener.onError(-10012, json.toString());
      return;
    }
    if (json.has("error"))
    {
      this.listener.onError(-10013, json.toString());
      return;
    }
    TokenInfo tokenInfo = TokenInfo.fromJson(json);
    if (tokenInfo == null)
    {
      this.listener.onError(-10014, json.toString());
      return;
    }
    // The user is cached before onSuccess, so it is already saved when the listener runs.
    UserCache.saveUser(this.owner.context, tokenInfo);
    this.listener.onSuccess(tokenInfo.getToken());
  }
  
  @Override
  public void onError(HttpError error)
  {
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
