/*
 * Retry button handler bound to one gift and row holder; each click sends a retry request through
 * retryGet.
 */
package egame.terminal.usersdk.internal;

import android.view.View;

class GiftRetryClickListener implements View.OnClickListener {

	final GetGiftAdapter adapter;
	final GiftInfo gift;
	final GetGiftViewHolder holder;

	GiftRetryClickListener(GetGiftAdapter adapter, GiftInfo gift, GetGiftViewHolder holder) {
		this.adapter = adapter;
		this.gift = gift;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		adapter.retryGet(gift, holder);
	}
}
