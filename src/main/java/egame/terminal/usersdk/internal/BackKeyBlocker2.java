package egame.terminal.usersdk.internal;

import android.content.DialogInterface;
import android.view.KeyEvent;

import egame.terminal.usersdk.utils.floatviewpages.GameBBsView.EgameWebChromeClient;

/**
 * Swallows all key events for its dialog, so Back cannot dismiss it and leave the JavaScript
 * result unanswered.
 */
public class BackKeyBlocker2 implements DialogInterface.OnKeyListener {
    final EgameWebChromeClient chromeClient;

    public BackKeyBlocker2(EgameWebChromeClient egameWebChromeClient) {
        chromeClient = egameWebChromeClient;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
