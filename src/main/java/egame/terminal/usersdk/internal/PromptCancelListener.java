/*
 * Cancels a JavaScript prompt when its dialog is cancelled, so the page's prompt() call returns
 * null instead of waiting for an answer.
 */
package egame.terminal.usersdk.internal;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

import egame.terminal.usersdk.customview.floatview.EgameBrowserActivity.EgameWebChromeClientForGuide;

public class PromptCancelListener implements DialogInterface.OnCancelListener {

	final EgameWebChromeClientForGuide chromeClient;
	final JsPromptResult result;

	public PromptCancelListener(EgameWebChromeClientForGuide chromeClient, JsPromptResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		result.cancel();
	}
}
