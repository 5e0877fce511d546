/*
 * Callback interface that reports one integer index to its implementer.
 */
package egame.terminal.usersdk.internal;

public interface IndexListener {
	public void onIndex(int index);
}
