/*
 * Key listener for the JavaScript confirm dialog that consumes every key by returning true, so no
 * key closes it; the stored chrome client is unused here.
 */
package egame.terminal.usersdk.internal;

import android.content.DialogInterface;
import android.view.KeyEvent;

import egame.terminal.usersdk.utils.floatviewpages.GameBBsView.EgameWebChromeClient;

public class JsConfirmKeyBlocker implements DialogInterface.OnKeyListener {
    final EgameWebChromeClient chromeClient;

    public JsConfirmKeyBlocker(EgameWebChromeClient egameWebChromeClient) {
        chromeClient = egameWebChromeClient;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
