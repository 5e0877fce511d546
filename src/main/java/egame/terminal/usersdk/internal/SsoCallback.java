/*
 * Receives the SSO result: token info and account, or an error message.
 */
package egame.terminal.usersdk.internal;

public interface SsoCallback
{
  public abstract void onSuccess(TokenInfo info, String account);
  
  public abstract void onError(String errorMsg);
}
