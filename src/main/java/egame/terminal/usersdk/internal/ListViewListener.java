package egame.terminal.usersdk.internal;

/**
 * What CustomListView asks its owner for: the next page, or a refresh.
 */
public interface ListViewListener {
	void onLoadMore();

	void onRefresh();
}
