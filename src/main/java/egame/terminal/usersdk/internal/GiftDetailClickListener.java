/*
 * Opens a gift's detail page from a claimable row: it marks the current view tag, releases the
 * gift list and tab views, shows a reset loading view, and only then starts loading the gift's
 * detailUrl.
 */
package egame.terminal.usersdk.internal;

import android.view.View;

class GiftDetailClickListener implements View.OnClickListener {

	final GetGiftAdapter adapter;
	final GiftInfo gift;

	GiftDetailClickListener(GetGiftAdapter adapter, GiftInfo gift) {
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
		GiftDetailView.getInstance(adapter.activity).loadGiftDetail(gift.detailUrl);
	}
}
