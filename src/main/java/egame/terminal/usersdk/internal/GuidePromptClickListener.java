/*
 * Button handler for the guide web client's prompt dialogs; it cancels the JsPromptResult without
 * passing any text, so the page's prompt call gets no input back.
 */
package egame.terminal.usersdk.internal;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

import egame.terminal.usersdk.customview.floatview.EgameBrowserActivity.EgameWebChromeClientForGuide;

public class GuidePromptClickListener implements DialogInterface.OnClickListener {
	final EgameWebChromeClientForGuide guide;
	final JsPromptResult result;

	public GuidePromptClickListener(
			EgameWebChromeClientForGuide g,
			JsPromptResult r) {
		this.guide = g;
		this.result = r;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.result.cancel();
	}
}
