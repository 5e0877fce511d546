/*
 * Callback pair for two separate actions on an item.
 */
package egame.terminal.usersdk.internal;

public interface ItemActionListener {

	void onFirstAction();

	void onSecondAction();
}
