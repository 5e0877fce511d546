/*
 * Callback receiving failures as a code with message and successes as a result string.
 */
package egame.terminal.usersdk.internal;

public abstract interface OAuthLoginListener
{
  public abstract void onError(int code, String message);
  
  public abstract void onSuccess(String result);
}
