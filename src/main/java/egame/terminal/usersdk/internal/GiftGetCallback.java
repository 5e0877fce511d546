/*
 * Receives one gift row's claim result and moves that row to the retry or the taken state.
 */
package egame.terminal.usersdk.internal;

class GiftGetCallback implements GiftResultListener {

	final GetGiftAdapter adapter;
	final GiftInfo gift;
	final GetGiftViewHolder holder;

	GiftGetCallback(GetGiftAdapter adapter, GiftInfo gift, GetGiftViewHolder holder) {
		this.adapter = adapter;
		this.gift = gift;
		this.holder = holder;
	}

	@Override
	public void onFailure(int errorType) {
		// Only error -14 changes the row, to retry; any other failure leaves it as it was.
		if (errorType == -14) {
			adapter.markRetry(gift, holder);
		}
	}

	@Override
	public void onSuccess(ActivationInfo activationInfo) {
		adapter.onGetResult(gift, holder, activationInfo.type);
	}
}
