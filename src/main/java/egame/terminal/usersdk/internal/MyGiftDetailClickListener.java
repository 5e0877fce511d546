/*
 * Opens a held gift's detail page: it marks the current view tag, releases the gift and tab views,
 * shows a reset loading view, then loads the URL that buildDetailUrl makes from the gift id.
 */
package egame.terminal.usersdk.internal;

import android.view.View;

class MyGiftDetailClickListener implements View.OnClickListener {

	final MyGiftAdapter adapter;
	final GiftInfo gift;

	MyGiftDetailClickListener(MyGiftAdapter adapter, GiftInfo gift) {
		this.adapter = adapter;
		this.gift = gift;
	}

	@Override
	public void onClick(View view) {
		AppConfig.currentView = "GameGiftDetails";
		GiftView.getInstance(adapter.activity).releaseResources();
		LoadingView.getInstance(adapter.activity).reset();
		LoadingView.getInstance(adapter.activity).showLoading();
		GameTabView.getInstance(adapter.activity).releaseResources();
		GiftDetailView.getInstance(adapter.activity).loadGiftDetail(adapter.buildDetailUrl(gift.id));
	}
}
