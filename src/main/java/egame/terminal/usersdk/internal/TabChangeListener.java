package egame.terminal.usersdk.internal;

/**
 * Told by UnderlinePageIndicatorEx which tab is now selected.
 */
public interface TabChangeListener {
	void onTabSelected(int position);
}
