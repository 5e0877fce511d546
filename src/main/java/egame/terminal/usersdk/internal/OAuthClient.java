/*
 * Starts an OAuth login for a client id by sending the cached token to one of two server
 * endpoints. login checks the listener and the token, stores the client id globally, then uses the
 * SSO endpoint when a redirect URI is set and the SDK endpoint otherwise. Each request posts to a
 * URL with its parameters appended as a query string. The matching callback object reports the
 * outcome to the listener.
 */
package egame.terminal.usersdk.internal;

import android.content.Context;
import android.text.TextUtils;

public class OAuthClient
{
  Context context;
  private String clientId = null;
  private String redirectUri = null;
  private String source = null;
  private String ssoLoginUrl = null;
  
  public OAuthClient(Context context, String clientId, String redirectUri, String source)
  {
    this.context = context;
    this.clientId = clientId;
    this.redirectUri = redirectUri;
    this.source = source;
  }
  
  private String getSdkLoginUrl()
  {
    return ApiHost.getBaseUrl() + "/oauth/sdk_login?";
  }
  
  private String getSsoLoginUrl()
  {
    if (!TextUtils.isEmpty(this.ssoLoginUrl)) {
      return this.ssoLoginUrl;
    }
    return ApiHost.getBaseUrl() + "/oauth/sso_login?";
  }
  
  public void login(OAuthLoginListener listener)
  {
    // A null listener fails at once with an exception, because every later outcome is reported
    // only through it.
    if (listener == null) {
      throw new IllegalArgumentException("The listener is null.");
    }
    String token = UserCache.getUserFileName(this.context);
    if (TextUtils.isEmpty(token))
    {
      // With no cached token no request is sent; the listener gets -10011.
      listener.onError(-10011, "The pub token is empty.");
      return;
    }
    PrefsStore.setGlobalCid(this.context, this.clientId);
    // A null or empty redirect URI selects the SDK flow.
    if (!TextUtils.isEmpty(this.redirectUri))
    {
      requestSsoLogin(token, listener);
      return;
    }
    requestSdkLogin(token, listener);
  }
  
  protected void requestSdkLogin(String token, OAuthLoginListener listener)
  {
    RequestParams params = new RequestParams();
    params.put("response_type", "code");
    params.put("client_id", this.clientId);
    params.put("token", token);
    params.put("fromer", this.source);
    HttpRequester.post(getSdkLoginUrl() + params.toString(), new SdkLoginCallback(this, listener, token));
  }
  
  protected void requestSsoLogin(String token, OAuthLoginListener listener)
  {
    RequestParams params = new RequestParams();
    params.put("response_type", "code");
    params.put("token", token);
    params.put("client_id", this.clientId);
    params.put("redirect_uri", this.redirectUri);
    params.put("fromer", this.source);
    HttpRequester.post(getSsoLoginUrl() + params.toString(), new SsoLoginCallback(this, listener));
  }
}
