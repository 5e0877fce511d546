/*
 * Callback with a single method, onTap, taking no arguments.
 */
package egame.terminal.usersdk.internal;

public interface FloatTapListener {

	void onTap();
}
