/*
 * Claim button handler bound to one gift and row holder; each click starts a new claim request
 * through startGet.
 */
package egame.terminal.usersdk.internal;

import android.view.View;

class GiftStartClickListener implements View.OnClickListener {

	final GetGiftAdapter adapter;
	final GiftInfo gift;
	final GetGiftViewHolder holder;

	GiftStartClickListener(GetGiftAdapter adapter, GiftInfo gift, GetGiftViewHolder holder) {
		this.adapter = adapter;
		this.gift = gift;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		adapter.startGet(gift, holder);
	}
}
