/*
 * Answers a JavaScript prompt dialog's confirm button by passing the typed text back to the page
 * through its JsPromptResult.
 */
package egame.terminal.usersdk.internal;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

import egame.terminal.usersdk.customview.floatview.EgameBrowserActivity.EgameWebChromeClientForGuide;

public class PromptConfirmListener implements DialogInterface.OnClickListener {

	final EgameWebChromeClientForGuide chromeClient;
	final JsPromptResult result;
	final EditText input;

	public PromptConfirmListener(EgameWebChromeClientForGuide chromeClient, JsPromptResult result, EditText input) {
		this.chromeClient = chromeClient;
		this.result = result;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The text is read when the button is clicked, so whatever the field holds at that moment
		// becomes prompt()'s return value in the page.
		result.confirm(input.getText().toString());
	}
}
