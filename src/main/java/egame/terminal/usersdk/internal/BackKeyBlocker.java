/*
 * Dialog key listener that swallows every key, back included, by returning true, so a key press
 * never closes the dialog; onKey does not use the stored chrome client.
 */
package egame.terminal.usersdk.internal;

import android.content.DialogInterface;
import android.view.KeyEvent;

import egame.terminal.usersdk.utils.floatviewpages.GameBBsView.EgameWebChromeClient;

public class BackKeyBlocker implements DialogInterface.OnKeyListener {
    final EgameWebChromeClient chromeClient;

    public BackKeyBlocker(EgameWebChromeClient egameWebChromeClient) {
        chromeClient = egameWebChromeClient;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
