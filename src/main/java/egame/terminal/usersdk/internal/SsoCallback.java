package egame.terminal.usersdk.internal;

public interface SsoCallback
{
  public abstract void onAuthCode(String authCode);
  
  public abstract void onAuthResult(TokenInfo info, String errorMsg);
}
