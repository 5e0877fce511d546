/*
 * Consumes every key event sent to a dialog, so the dialog's own key handling never runs.
 */
package egame.terminal.usersdk.internal;

import android.content.DialogInterface;
import android.view.KeyEvent;

import egame.terminal.usersdk.customview.floatview.EgameBrowserActivity.EgameWebChromeClientForGuide;

public class DialogKeyBlocker implements DialogInterface.OnKeyListener {

	final EgameWebChromeClientForGuide chromeClient;

	public DialogKeyBlocker(EgameWebChromeClientForGuide chromeClient) {
		this.chromeClient = chromeClient;
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
		// Returning true for every key also swallows the back key, so the dialog can't be
		// dismissed that way.
		return true;
	}
}
