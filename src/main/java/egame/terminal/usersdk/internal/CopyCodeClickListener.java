/*
 * On every click, copies one gift's activation code to the clipboard and then shows a toast with
 * the copy-success string.
 */
package egame.terminal.usersdk.internal;

import android.view.View;

class CopyCodeClickListener implements View.OnClickListener {

	final MyGiftAdapter adapter;
	final GiftInfo gift;

	CopyCodeClickListener(MyGiftAdapter adapter, GiftInfo gift) {
		this.adapter = adapter;
		this.gift = gift;
	}

	@Override
	public void onClick(View view) {
		adapter.copyToClipboard(gift.activationCode, adapter.activity);
		ToastUtil.showResId(ResourceUtil.getStringId("egame_copy_success", adapter.activity));
	}
}
