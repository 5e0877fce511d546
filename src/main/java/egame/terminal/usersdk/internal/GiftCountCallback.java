/*
 * Handles a retry request's result: failures are ignored, and each success raises the gift's
 * searchCount and the number shown on the row.
 */
package egame.terminal.usersdk.internal;

class GiftCountCallback implements GiftResultListener {

	final GetGiftAdapter adapter;
	final GiftInfo gift;
	final GetGiftViewHolder holder;

	GiftCountCallback(GetGiftAdapter adapter, GiftInfo gift, GetGiftViewHolder holder) {
		this.adapter = adapter;
		this.gift = gift;
		this.holder = holder;
	}

	@Override
	public void onFailure(int errorType) {

	}

	@Override
	public void onSuccess(ActivationInfo activationInfo) {
		gift.searchCount++;
		// The shown number is this gift's searchCount, so the view and searchCount each rise by
		// one per success.
		holder.getTimesView.setText(String.valueOf(gift.searchCount));
	}
}
