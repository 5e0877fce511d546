/*
 * Click handler that asks the given CustomListView to start loading more items on every click.
 */
package egame.terminal.usersdk.internal;

import android.view.View;

import egame.terminal.usersdk.customview.listview.CustomListView;

public class LoadMoreClickListener implements View.OnClickListener {

	final CustomListView listView;

	public LoadMoreClickListener(CustomListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View view) {
		listView.startLoadMore();
	}
}
