/*
 * Raised when a table class lacks its annotation, annotated fields or readable values.
 */
package egame.terminal.usersdk.internal;

public class TableDefinitionException extends DbException {
	public TableDefinitionException(String pMessage) {
		super(pMessage);
	}
}
