/*
 * Positive-button handler for the guide web client's JavaScript dialogs: it confirms the pending
 * JsResult, so a confirm call in the page returns true.
 */
package egame.terminal.usersdk.internal;

import android.content.DialogInterface;
import android.webkit.JsResult;

import egame.terminal.usersdk.customview.floatview.EgameBrowserActivity.EgameWebChromeClientForGuide;

public class GuideConfirmClickListener implements DialogInterface.OnClickListener {
	final EgameWebChromeClientForGuide guide;
	final JsResult result;

	public GuideConfirmClickListener(
			EgameWebChromeClientForGuide g,
			JsResult r) {
		this.guide = g;
		this.result = r;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.result.confirm();
	}
}
