/*
 * Cancel handler for the guide web client's JavaScript dialogs: when the dialog is dismissed
 * without a button, the pending JsResult is cancelled so the page is not left waiting.
 */
package egame.terminal.usersdk.internal;

import android.content.DialogInterface;
import android.webkit.JsResult;

import egame.terminal.usersdk.customview.floatview.EgameBrowserActivity.EgameWebChromeClientForGuide;

public class GuideCancelListener implements DialogInterface.OnCancelListener {
	final EgameWebChromeClientForGuide guide;
	final JsResult result;

	public GuideCancelListener(
			EgameWebChromeClientForGuide g,
			JsResult r) {
		this.guide = g;
		this.result = r;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.result.cancel();
	}
}
