/*
 * Raised when a column annotation or its field type gives invalid SQL.
 */
package egame.terminal.usersdk.internal;

public class InvalidColumnException extends DbException {
	public InvalidColumnException(String pMessage) {
		super(pMessage);
	}
	
}
