/*
 * Exception for authentication failures, with an optional message.
 */
package egame.terminal.usersdk.internal;

public class AuthException
  extends Exception
{
  public AuthException() {}
  
  public AuthException(String message)
  {
    super(message);
  }
}
