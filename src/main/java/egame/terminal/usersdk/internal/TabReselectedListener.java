package egame.terminal.usersdk.internal;

/**
 * Listener to get callback when a tab has been reselected.
 */
public interface TabReselectedListener {
	/**
	 * @param tabPosition
	 *            position of the tab
	 */
	public void onReselected(int tabPosition);
}
