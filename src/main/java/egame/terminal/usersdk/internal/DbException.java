/*
 * Checked exception keeping its message for getMessage; the table and column errors extend it.
 */
package egame.terminal.usersdk.internal;

public class DbException extends Exception {
	 private String message = null;

	 @Override
	 public String getMessage() {
	  return message;
	 }

	 public DbException(String pMessage) {
	  super(pMessage);
	  message = pMessage;
	 }
}
