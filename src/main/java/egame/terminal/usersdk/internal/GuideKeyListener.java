/*
 * Key listener for the guide web client's dialogs; returning true for every key code and action
 * consumes each key, including back, before the dialog sees it.
 */
package egame.terminal.usersdk.internal;

import android.content.DialogInterface;
import android.view.KeyEvent;

import egame.terminal.usersdk.customview.floatview.EgameBrowserActivity.EgameWebChromeClientForGuide;

public class GuideKeyListener implements DialogInterface.OnKeyListener {
	final EgameWebChromeClientForGuide guide;

	public GuideKeyListener(EgameWebChromeClientForGuide g) {
		this.guide = g;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
}
